/*
 * Abstract holder pairing a public byte array with a public int length.
 */
package com.adsdk.android;

abstract class ResponseData {
    public byte[] data;
    public int length;
}
