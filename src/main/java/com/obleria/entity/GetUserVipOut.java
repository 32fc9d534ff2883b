/*
 * Serializable wrapper whose only content is one GetUserVip in BaceResult, which is null until
 * set.
 */
package com.obleria.entity;

import java.io.Serializable;

public class GetUserVipOut implements Serializable {
    private static final long serialVersionUID = 1L;
    public GetUserVip BaceResult;

}
