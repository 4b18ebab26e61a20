/*
 * Keeps a single RFC and password in static fields shared across the whole process.
 */
package com.dravotra.vo;

public class CredencialesVO {

    public static String RFC;
    public static String Pass;

    public static void borrarCredenciales(){
        RFC = null;
        Pass = null;
    }

    public static Boolean hayCredeciales(String rfc){
        if (RFC != null) {
            // Pass must be non-null whenever RFC is, because its length is read here; the RFC
            // match is exact and case-sensitive.
            if (RFC.length() > 0 && Pass.length() > 0) {
                if (RFC.contentEquals(rfc)) {
                    return true;
                }
            }
        }
        return false;
    }
}
