/*
 * Defines four content kinds, published or gathered, each holding either one patch or several,
 * with the fixed integer codes 1 to 4 that value() returns.
 */
package com.android.vgo4android.agreement.client;

public enum AgreementContentType {

    CONTENT_TYPE_ISSUE_SINGLE(1),       /* 发布的内容, 单个补丁 */
    CONTENT_TYPE_ISSUE_MULTI(2),        /* 发布的内容, 包含多个补丁 */

    CONTENT_TYPE_GATHER_SINGLE(3),      /* 集约的内容, 单个补丁 */
    CONTENT_TYPE_GATHER_MULTI(4);       /* 集约的内容, 包含多个补丁 */

    private final int value;

    private AgreementContentType(int iValue) {
        value = iValue;
    }

    public int value() {
        return this.value;
    }

    /**
     * True only for codes 1 and 2, the published kinds; codes 3, 4 and any other int give false.
     */
    public static boolean isIssue(int iContentType) {
        return CONTENT_TYPE_ISSUE_SINGLE.value() == iContentType
                || CONTENT_TYPE_ISSUE_MULTI.value() == iContentType;
    }
}
