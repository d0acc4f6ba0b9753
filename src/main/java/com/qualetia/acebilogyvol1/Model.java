/*
 * Carries the ad settings read from the database. It has only getters, so its private fields can
 * only be filled by reflection after the empty constructor, as DataSnapshot.getValue does.
 */
package com.qualetia.acebilogyvol1;

/**
 * One child of the "AdNetwork" record: the ad ids of both networks and the flag that picks one.
 * Firebase fills the fields of the same names through the no-argument constructor.
 */
public class Model {
    /**
     * isGAds is text, not a boolean: AdsTest expects "true" to pick Google and "True" to pick
     * Facebook.
     */
    private String gsdkID, gbannerID, gfsID, fbbannerID, fbfsID, isGAds;

    public Model() {
    }

    public String getGsdkID() {
        return gsdkID;
    }

    public String getGbannerID() {
        return gbannerID;
    }

    public String getGfsID() {
        return gfsID;
    }

    public String getFbbannerID() {
        return fbbannerID;
    }

    public String getFbfsID() {
        return fbfsID;
    }

    public String getIsGAds() {
        return isGAds;
    }
}
