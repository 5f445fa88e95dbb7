/*
 * Callback type that receives a JSON document as a String.
 */
package com.ixlano.sisterfortendik.main.presensi;

public interface GedungPolygon {

    void polygon_data(String jsonObject);
}
