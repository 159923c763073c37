/*
 * Stand-in for the QQ sign-in SDK's error value (the SDK is not served here).
 */
package com.tencent.tauth;

public class UiError {
}
