/*
 * Three ad formats: banner, native banner and native.
 */
package androidx.appsupport.madnetwork.ads;

public enum AdType {
    TYPE_BANNER,
    TYPE_NATIVE_BANNER,
    TYPE_NATIVE
}
