/*
 * Plain holder of one reading row's text fields, read by ReadingGridAdapter.
 */
package com.bririrex.mgl;

public class ReadingRecord
{
    String outletId,dispId,closingRead,openingRead,readingDate,jumping,testing,calibration,totalizerChange;
}
