package com.obbelix.safepass.http;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Two uses share this class. As the Gson reply of gate_info and of the gate list, message holds
 * the gate objects (each still a map, converted by the caller) and name / password hold the
 * manager credentials. As a value object, one gate built by the callers from such a map with the
 * constructor and the setters.
 */
public class InterlockGate {
    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private ArrayList<Object> message;

    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    // The fields of one gate object (the elements of message in the reply).
    @SerializedName("id")
    private int id;

    @SerializedName("gate_id")
    private String gate_id;

    @SerializedName("gate_ip")
    private String gate_ip;

    @SerializedName("gate_name")
    private String gate_name;

    @SerializedName("gate_role")
    private String gate_role;

    @SerializedName("connect_yn")
    private int connect_yn;

    @SerializedName("master_yn")
    private int master_yn;

    @SerializedName("operate_state")
    private int operate_state;

    @SerializedName("orphan")
    private int orphan;

    @SerializedName("toBeUpdated")
    private int toBeUpdated;

    @SerializedName("hw_model")
    private String hw_model;

    @SerializedName("hw_version")
    private String hw_version;

    @SerializedName("sw_model")
    private String sw_model;

    @SerializedName("sw_version")
    private String sw_version;

    @SerializedName("create_user")
    private String create_user;

    @SerializedName("created_at")
    private String created_at;

    @SerializedName("updated_user")
    private String updated_user;

    @SerializedName("updated_at")
    private String updated_at;

    public InterlockGate(String gate_ip, String gate_name, String gate_role) {
        this.gate_ip = gate_ip;
        this.gate_name = gate_name;
        this.gate_role = gate_role;
    }

    public ArrayList<Object> getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGate_id() {
        return gate_id;
    }

    public void setGate_id(String gate_id) {
        this.gate_id = gate_id;
    }

    public String getGate_ip() {
        return gate_ip;
    }

    public String getGate_name() {
        return gate_name;
    }

    public String getGate_role() {
        return gate_role;
    }

    public int getConnect_yn() {
        return connect_yn;
    }

    public void setConnect_yn(int connect_yn) {
        this.connect_yn = connect_yn;
    }

    public void setMaster_yn(int master_yn) {
        this.master_yn = master_yn;
    }

    public void setOperate_state(int operate_state) {
        this.operate_state = operate_state;
    }

    public void setOrphan(int orphan) {
        this.orphan = orphan;
    }

    public void setToBeUpdated(int toBeUpdated) {
        this.toBeUpdated = toBeUpdated;
    }

    public void setHw_model(String hw_model) {
        this.hw_model = hw_model;
    }

    public void setHw_version(String hw_version) {
        this.hw_version = hw_version;
    }

    public void setSw_model(String sw_model) {
        this.sw_model = sw_model;
    }

    public void setSw_version(String sw_version) {
        this.sw_version = sw_version;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_user(String updated_user) {
        this.updated_user = updated_user;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
