/*
 * Describes one server profile as JSON carries it. Jackson binds profileName, serverUrl and
 * productLine to the three checked fields and skips tenantID, id and endpoint. The project's
 * NotEmpty, NotNull and URL annotations mark those fields for validation. Two profiles count as
 * equal when those three fields match, ignoring case; ID and endpoint play no part in equality or
 * hashing.
 */
package com.branerix.mscm.shell.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.branerix.mscm.shell.annotations.NotEmpty;
import com.branerix.mscm.shell.annotations.NotNull;
import com.branerix.mscm.shell.annotations.URL;

/**
 * Contains infromation regarding the server/profile.
 */
@JsonIgnoreProperties({"tenantID", "id","endpoint"})
public class ServerDetail {

    private int ID;
    @JsonProperty("profileName")
    @NotEmpty
    @NotNull
    private String profileName;
    @JsonProperty("serverUrl")
    @NotEmpty
    @NotNull
    @URL
    private String mSCMServer;
    @JsonProperty("productLine")
    @NotEmpty
    @NotNull
    private String productLine;

    private String endpoint;

    // Jackson builds the object through this no-argument constructor and then fills the annotated
    // fields.
    public ServerDetail() {
    }

    public ServerDetail(String endpoint, String mSCMServer, String profileName, String product){
        this.endpoint = endpoint;
        this.mSCMServer = mSCMServer;
        this.profileName = profileName;
        this.productLine = product;
    }

    // Unlike the four-argument constructor, this one leaves endpoint null.
    public ServerDetail(String profileName, String mSCMServer, String product) {
        this.profileName = profileName;
        this.mSCMServer = mSCMServer;
        this.productLine = product;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getmSCMServer() {
        return mSCMServer;
    }

    public void setmSCMServer(String serverUrl) {
        this.mSCMServer = serverUrl;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public String getProductLine() {
        return productLine;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ServerDetail) {
            ServerDetail otherServerDetail = (ServerDetail) o;

            if( this.profileName.equalsIgnoreCase(otherServerDetail.getProfileName()) &&
                    this.mSCMServer.equalsIgnoreCase(otherServerDetail.getmSCMServer()) &&
                    this.productLine.equalsIgnoreCase(otherServerDetail.getProductLine())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (profileName == null ? 0 : profileName.hashCode());
        hash = 31 * hash + (mSCMServer == null ? 0 : mSCMServer.hashCode());
        hash = 31 * hash + (productLine == null ? 0 : productLine.hashCode());

        return hash;
    }
}
