/*
 * Holds a device's service settings for Gson, mapping each field to a JSON key through
 * @SerializedName, together with the result and message of a server reply. The boolean flags and
 * the numeric fever_threshold and temperature_offset are read and written through plain getters
 * and setters that check nothing. The 17-argument constructor sets part of the fields and the
 * no-argument one sets none. Implementing Serializable lets an instance be passed whole through
 * Java serialization.
 */
package com.obbelix.safepass.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceSetting implements Serializable {
    /**
     * Reply status text; it stays null unless the JSON holds a result key or setResult is called,
     * and Gson skips it while null when writing, as Gson omits null fields by default.
     */
    @SerializedName("result")
    private String result;

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape the key holds, such as a string,
     * a map or a list.
     */
    @SerializedName("message")
    private Object message;

    /**
     * Setters for result and message let code outside Gson fill in a reply status.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    // 1:N 얼굴 인식 알고리즘 모드 ON/OFF 설정
    @SerializedName("face_rec_mode")
    private boolean face_rec_mode;

    //라이브니스 검사 ON/OFF
    @SerializedName("liveness_mode")
    private boolean liveness_mode;

    //얼굴 인식 사운드 알람
    @SerializedName("face_rec_alarm")
    private boolean face_rec_alarm;

    // 발열감지 가용 타입 ON/OFF
    @SerializedName("detect_fever_mode")
    private boolean detect_fever_mode;

    //측정 온도 단위
    @SerializedName("temperature_unit")
    private boolean temperature_unit;

    //열화상 표시사용 유무
    @SerializedName("thermal_image")
    private boolean thermal_image;

    //고온자 사운드 알람
    @SerializedName("fever_alarm")
    private boolean fever_alarm;

    //고온판정 기준 온도
    @SerializedName("fever_threshold")
    private int fever_threshold;

    //온도 오차 보정
    @SerializedName("temperature_offset")
    private float temperature_offset;

    //마스크 착용 여부 감지 ON/OFF
    @SerializedName("detect_mask_mode")
    private boolean detect_mask_mode;

    //미착용자에 대한 알람
    @SerializedName("mask_alarm")
    private boolean mask_alarm;

    //QR 인식 가능 활성화/비활성화
    @SerializedName("qr_mode")
    private boolean qr_mode;

    //QR 인식 동작시 QR 인식 외에 다른 인식 동작으로 리턴 결과를 보냄, QR 인식외 다른 기능 비활성화
    @SerializedName("only_qr")
    private boolean only_qr;

    //출입 인식에 성공한 출입자에 대한 Open
    @SerializedName("gate_control_open")
    private boolean gate_control_open;

    //출입 인식에 성공한 출입자에 대한 Close
    @SerializedName("gate_control_close")
    private boolean gate_control_close;

    //통신 등 에러로 인한 게이트오픈 테스트
    @SerializedName("gate_control")
    private boolean gate_control;

    //등록이 되어있지 않음을 확인한 출입자에 대한 로그/레코드 저장/전송 정책
    @SerializedName("gate_control_unreg")
    private boolean gate_control_unreg;

    //고온자가 확인되어 출입감지가 되지 않게 제어
    @SerializedName("gate_control_fever")
    private boolean gate_control_fever;

    //마스크 미착용자가 확인되어 출입감지가 되지 않게 제어
    @SerializedName("gate_control_unmask")
    private boolean gate_control_unmask;

    /**
     * Maps the JSON key fever_alarm_screen; like the other flags, it is false when the key is
     * missing.
     */
    @SerializedName("fever_alarm_screen")
    private boolean fever_alarm_screen;

    //고온자 인식시 사운드 알람
    @SerializedName("fever_alarm_sound")
    private boolean fever_alarm_sound;

    //고온자 인식시 앱 알람
    @SerializedName("app_alarm_fever")
    private boolean fever_alarm_app;

    /**
     * Maps mask_alarm_screen, a key separate from mask_alarm with its own accessors.
     */
    @SerializedName("mask_alarm_screen")
    private boolean mask_alarm_screen;

    /**
     * Maps mask_alarm_sound, a key distinct from mask_alarm and face_rec_alarm.
     */
    @SerializedName("mask_alarm_sound")
    private boolean mask_alarm_sound;

    /**
     * The JSON key is app_alarm_no_mask while the field and its accessors use mask_alarm_app, so
     * JSON built by hand must use the key.
     */
    @SerializedName("app_alarm_no_mask")
    private boolean mask_alarm_app;

    /**
     * Maps face_rec_sound, separate from face_rec_alarm above; neither constructor sets it.
     */
    @SerializedName("face_rec_sound")
    private boolean face_rec_sound;

    public boolean isFace_rec_mode() {
        return face_rec_mode;
    }

    public void setFace_rec_mode(boolean face_rec_mode) {
        this.face_rec_mode = face_rec_mode;
    }

    public boolean isLiveness_mode() {
        return liveness_mode;
    }

    public void setLiveness_mode(boolean liveness_mode) {
        this.liveness_mode = liveness_mode;
    }

    public boolean isFace_rec_alarm() {
        return face_rec_alarm;
    }

    public void setFace_rec_alarm(boolean face_rec_alarm) {
        this.face_rec_alarm = face_rec_alarm;
    }

    public boolean isDetect_fever_mode() {
        return detect_fever_mode;
    }

    public void setDetect_fever_mode(boolean detect_fever_mode) {
        this.detect_fever_mode = detect_fever_mode;
    }

    /**
     * Being a boolean, this field can tell only two units apart.
     */
    public boolean isTemperature_unit() {
        return temperature_unit;
    }

    public void setTemperature_unit(boolean temperature_unit) {
        this.temperature_unit = temperature_unit;
    }

    public boolean isThermal_image() {
        return thermal_image;
    }

    public void setThermal_image(boolean thermal_image) {
        this.thermal_image = thermal_image;
    }

    public boolean isFever_alarm() {
        return fever_alarm;
    }

    public void setFever_alarm(boolean fever_alarm) {
        this.fever_alarm = fever_alarm;
    }

    /**
     * fever_threshold is an int, so Gson rejects a fractional value such as 37.5 in the JSON
     * instead of rounding it.
     */
    public int getFever_threshold() {
        return fever_threshold;
    }

    public void setFever_threshold(int fever_threshold) {
        this.fever_threshold = fever_threshold;
    }

    /**
     * A float, so fractional corrections such as 0.5 are kept.
     */
    public float getTemperature_offset() {
        return temperature_offset;
    }

    public void setTemperature_offset(float temperature_offset) {
        this.temperature_offset = temperature_offset;
    }

    public boolean isDetect_mask_mode() {
        return detect_mask_mode;
    }

    public void setDetect_mask_mode(boolean detect_mask_mode) {
        this.detect_mask_mode = detect_mask_mode;
    }

    public boolean isMask_alarm() {
        return mask_alarm;
    }

    public void setMask_alarm(boolean mask_alarm) {
        this.mask_alarm = mask_alarm;
    }

    public boolean isQr_mode() {
        return qr_mode;
    }

    public void setQr_mode(boolean qr_mode) {
        this.qr_mode = qr_mode;
    }

    public boolean isOnly_qr() {
        return only_qr;
    }

    public void setOnly_qr(boolean only_qr) {
        this.only_qr = only_qr;
    }

    public boolean isGate_control_open() {
        return gate_control_open;
    }

    public void setGate_control_open(boolean gate_control_open) {
        this.gate_control_open = gate_control_open;
    }

    public boolean isGate_control_close() {
        return gate_control_close;
    }

    public void setGate_control_close(boolean gate_control_close) {
        this.gate_control_close = gate_control_close;
    }

    public boolean isGate_control() {
        return gate_control;
    }

    public void setGate_control(boolean gate_control) {
        this.gate_control = gate_control;
    }

    public boolean isGate_control_unreg() {
        return gate_control_unreg;
    }

    public void setGate_control_unreg(boolean gate_control_unreg) {
        this.gate_control_unreg = gate_control_unreg;
    }

    public boolean isGate_control_fever() {
        return gate_control_fever;
    }

    public void setGate_control_fever(boolean gate_control_fever) {
        this.gate_control_fever = gate_control_fever;
    }

    public boolean isGate_control_unmask() {
        return gate_control_unmask;
    }

    public void setGate_control_unmask(boolean gate_control_unmask) {
        this.gate_control_unmask = gate_control_unmask;
    }

    public boolean isFever_alarm_screen() {
        return fever_alarm_screen;
    }

    public void setFever_alarm_screen(boolean fever_alarm_screen) {
        this.fever_alarm_screen = fever_alarm_screen;
    }

    public boolean isFever_alarm_sound() {
        return fever_alarm_sound;
    }

    public void setFever_alarm_sound(boolean fever_alarm_sound) {
        this.fever_alarm_sound = fever_alarm_sound;
    }

    /**
     * Stored under the JSON key app_alarm_fever, not fever_alarm_app.
     */
    public boolean isFever_alarm_app() {
        return fever_alarm_app;
    }

    public void setFever_alarm_app(boolean fever_alarm_app) {
        this.fever_alarm_app = fever_alarm_app;
    }

    public boolean isMask_alarm_screen() {
        return mask_alarm_screen;
    }

    public void setMask_alarm_screen(boolean mask_alarm_screen) {
        this.mask_alarm_screen = mask_alarm_screen;
    }

    public boolean isMask_alarm_sound() {
        return mask_alarm_sound;
    }

    public void setMask_alarm_sound(boolean mask_alarm_sound) {
        this.mask_alarm_sound = mask_alarm_sound;
    }

    public boolean isMask_alarm_app() {
        return mask_alarm_app;
    }

    public void setMask_alarm_app(boolean mask_alarm_app) {
        this.mask_alarm_app = mask_alarm_app;
    }

    /**
     * Sets 17 fields; gate_control_open, gate_control_close, the screen, sound and app alarm
     * flags, face_rec_sound, attendance, attendance_goout, terminal_no, result and message keep
     * their defaults.
     */
    public ServiceSetting(boolean face_rec_mode, boolean liveness_mode, boolean face_rec_alarm,
                          boolean detect_fever_mode, boolean temperature_unit, boolean thermal_image,
                          boolean fever_alarm, int fever_threshold, float temperature_offset,
                          boolean detect_mask_mode, boolean mask_alarm, boolean qr_mode, boolean only_qr,
                          boolean gate_control, boolean gate_control_unreg,
                          boolean gate_control_fever, boolean gate_control_unmask) {
        this.face_rec_mode = face_rec_mode;
        this.liveness_mode = liveness_mode;
        this.face_rec_alarm = face_rec_alarm;
        this.detect_fever_mode = detect_fever_mode;
        this.temperature_unit = temperature_unit;
        this.thermal_image = thermal_image;
        this.fever_alarm = fever_alarm;
        this.fever_threshold = fever_threshold;
        this.temperature_offset = temperature_offset;
        this.detect_mask_mode = detect_mask_mode;
        this.mask_alarm = mask_alarm;
        this.qr_mode = qr_mode;

        // gate_control_unreg comes before gate_control_fever among the parameters but is assigned
        // last, which changes nothing because each assignment is independent.
        this.only_qr = only_qr;
        this.gate_control = gate_control;
        this.gate_control_fever = gate_control_fever;
        this.gate_control_unmask = gate_control_unmask;
        this.gate_control_unreg = gate_control_unreg;
    }

    /**
     * All fields start at Java defaults (false, 0, 0.0f, null) until Gson or the setters fill
     * them.
     */
    public ServiceSetting ()
    {
    }

    /**
     * Declared after the constructors, yet Gson maps it like any other field.
     */
    @SerializedName("attendance")
    private boolean attendance;

    @SerializedName("attendance_goout")
    private boolean attendance_goout;

    /**
     * An int that stays 0 when terminal_no is missing from the JSON.
     */
    @SerializedName("terminal_no")
    private int terminal_no;

    public boolean isAttendance() {
        return attendance;
    }

    public void setAttendance(boolean attendance) {
        this.attendance = attendance;
    }

    public boolean isAttendance_goout() {
        return attendance_goout;
    }

    public void setAttendance_goout(boolean attendance_goout) {
        this.attendance_goout = attendance_goout;
    }

    public int getTerminal_no() {
        return terminal_no;
    }

    public void setTerminal_no(int terminal_no) {
        this.terminal_no = terminal_no;
    }

    /**
     * Null unless a reply set result or setResult was called.
     */
    public String getResult() {
        return result;
    }

    public Object getMessage() {
        return message;
    }

    public boolean isFace_rec_sound() {
        return face_rec_sound;
    }

    public void setFace_rec_sound(boolean face_rec_sound) {
        this.face_rec_sound = face_rec_sound;
    }

}
