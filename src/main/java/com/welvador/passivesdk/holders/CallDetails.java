package com.welvador.passivesdk.holders;

/**
 * One row of passive_call_detail. That table is never created, so CallDetailDBHelper hands out
 * empty lists of these and nothing reads a field.
 */
public class CallDetails {
}
