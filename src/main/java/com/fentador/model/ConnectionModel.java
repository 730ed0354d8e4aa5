/*
 * Value holder for one connection: user and organization ids, a user name and display name,
 * location names and ids, an image URL, a store URL, a label, a type name and a default picture
 * number. The constructor uses Kotlin's runtime checkNotNullParameter helper to reject null for
 * every String argument. Because those fields are final, each String getter returns a non-null
 * value. Only profileId can change after construction, through setProfileId.
 */
package com.fentador.model;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionModel {

    /**
     * The only non-final field, so getProfileId can return a different value later in the object's
     * life than the one passed to the constructor.
     */
    private int profileId;
    private final String userId;
    private final String connectedOrgId;
    private final String orgId;
    private final String userName;
    private final String imgUrl;
    private final String cityName;
    private final String stateName;
    private final int stateId;
    private final int cityId;
    private final String typeName;
    private final int defaultPic;
    private final String yourStoreUrl;
    private final String label;
    private final String displayName;

    /**
     * Each String parameter is checked in declaration order before any field is assigned. A null
     * argument therefore throws, naming the first null parameter, and no object is built. The int
     * parameters stateId, cityId and defaultPic are not checked and accept any value, including 0
     * or negatives.
     */
    public ConnectionModel(int profileId, String userId, String connectedOrgId, String orgId, String userName, String imgUrl, String cityName, String stateName, int stateId, int cityId, String typeName, int defaultPic, String yourStoreUrl, String label, String displayName) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(connectedOrgId, "connectedOrgId");
        Intrinsics.checkNotNullParameter(orgId, "orgId");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        Intrinsics.checkNotNullParameter(stateName, "stateName");
        Intrinsics.checkNotNullParameter(typeName, "typeName");
        Intrinsics.checkNotNullParameter(yourStoreUrl, "yourStoreUrl");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        this.profileId = profileId;
        this.userId = userId;
        this.connectedOrgId = connectedOrgId;
        this.orgId = orgId;
        this.userName = userName;
        this.imgUrl = imgUrl;
        this.cityName = cityName;
        this.stateName = stateName;
        this.stateId = stateId;
        this.cityId = cityId;
        this.typeName = typeName;
        this.defaultPic = defaultPic;
        this.yourStoreUrl = yourStoreUrl;
        this.label = label;
        this.displayName = displayName;
    }

    public final int getCityId() {
        return this.cityId;
    }


    public final String getCityName() {
        return this.cityName;
    }


    public final String getConnectedOrgId() {
        return this.connectedOrgId;
    }


    public final int getDefaultPic() {
        return this.defaultPic;
    }


    public final String getDisplayName() {
        return this.displayName;
    }


    public final String getImgUrl() {
        return this.imgUrl;
    }


    public final String getLabel() {
        return this.label;
    }


    public final String getOrgId() {
        return this.orgId;
    }


    public final int getProfileId() {
        return this.profileId;
    }


    public final int getStateId() {
        return this.stateId;
    }


    public final String getStateName() {
        return this.stateName;
    }


    public final String getTypeName() {
        return this.typeName;
    }


    public final String getUserId() {
        return this.userId;
    }


    public final String getUserName() {
        return this.userName;
    }


    public final String getYourStoreUrl() {
        return this.yourStoreUrl;
    }


    /**
     * Replaces profileId in place, so every holder of this same instance sees the new value.
     */
    public final void setProfileId(int profileId) {
        this.profileId = profileId;
    }
}
