package com.ixlano.sisterfortendik.model;

/**
 * Attendance model; PresensiHandler keeps a field of this type.
 */
public class PresensiModel {
}
