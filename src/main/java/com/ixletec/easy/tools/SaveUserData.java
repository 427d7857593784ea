/*
 * Stores and reads the user's login, park and city details as key-value entries through SPUtil,
 * with each getter and setter pair sharing one string key. Getters cast the stored object back to
 * String or boolean and fall back to a default when nothing is stored.
 */
package com.ixletec.easy.tools;

import android.content.Context;

public class SaveUserData {
    /**
     * Context passed to every SPUtil call; set only by the private constructor.
     */
    Context context;

    private SaveUserData(Context context)
    {
       this.context=context;
    }

    private static SaveUserData instance;

    public static  SaveUserData getInstance(Context context)
    {
        if(instance==null)
            return new SaveUserData(context);
        return instance;
    }


    public void setPhone(String phone)
    {
        SPUtil.put(context,"phone",phone);
    }
    public String getPhone()
    {
        return (String) SPUtil.get(context,"phone","");
    }

    public String getPass() {
        return (String) SPUtil.get(context,"pass","");
    }

    public void setPass(String pass) {
        SPUtil.put(context,"pass",pass);
    }

    public String getToken() {
        return (String) SPUtil.get(context,"token","");
    }

    public void setToken(String token) {
        SPUtil.put(context,"token",token);
    }

    public void setName(String name) {
        SPUtil.put(context,"name",name);
    }

    public String getName() {
        return (String) SPUtil.get(context,"name","");
    }

    public void setParkID(String parkID) {
        SPUtil.put(context,"parkID",parkID);
    }

    public String getParkID() {
        return (String) SPUtil.get(context,"parkID","");
    }

    public void setParkTitle(String parkTitle) {
        SPUtil.put(context,"parkTitle",parkTitle);
    }

    public String getParkTitle() {
        return (String) SPUtil.get(context,"parkTitle","");
    }

    public void setPrivacyPolicy(boolean agreed) {
        SPUtil.put(context,"privacy_policy",agreed);
    }
    public boolean getPrivacyPolicy() {
        // The cast throws ClassCastException if this key ever holds a non-boolean value, so only
        // setPrivacyPolicy should write it.
        return (boolean) SPUtil.get(context,"privacy_policy",false);
    }

    public String getCityID() {
        // Unlike the other string getters, city falls back to "1" rather than an empty string.
        return (String) SPUtil.get(context,"city_id","1");
    }

    public void setCityID(String cityID) {
        SPUtil.put(context,"city_id",cityID);
    }

    /**
     * Overwrites stored values with empty strings and false instead of removing the keys, and
     * leaves the name entry unchanged.
     */
    public void clearAll() {

        setPass("");
        setPhone("");
        setToken("");
        setParkID("");
        setParkTitle("");
        setCityID("");
        setPrivacyPolicy(false);
    }
}
