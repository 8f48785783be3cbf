package com.fenbenex.supersdk.model.bean;

import java.io.Serializable;

/**
 * The gateway's "auth_center_key" entry; no field of it is read.
 */
public class AuthCenterInfo implements Serializable {
}
