// Stand-in for the Tencent QQ sign-in SDK: the error a failed sign-in reports.
package com.tencent.tauth;

public class UiError {
}
