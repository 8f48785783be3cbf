/*
 * Plain holder for three strings named aes, iv and rsa, read from JSON under primary_key in
 * AllActionInfo.
 */
package com.fenbenex.supersdk.model.bean;

public class keyInfo {
    private String aes;
    private String iv;
    private String rsa;

    public String getAes() {
        return aes;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getRsa() {
        return rsa;
    }

    public void setRsa(String rsa) {
        this.rsa = rsa;
    }

    /**
     * The output includes every value unmasked, wrapped in single quotes, and a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "keyInfo{" +
                "aes='" + aes + '\'' +
                ", iv='" + iv + '\'' +
                ", rsa='" + rsa + '\'' +
                '}';
    }
}
