/*
 * Describes one call as a pair of DataVoiceParamHolder snapshots, taken at start and end, plus
 * call type, release type and establishment status strings.
 */
package com.welvador.passivesdk.holders;

public class CallingHolder {
    private DataVoiceParamHolder startInfo;
    private DataVoiceParamHolder endInfo;
    private String callType;
    private String releaseType;
    private String establishmentStatus;

    /**
     * Nests each snapshot's own toString output, or null where a snapshot is unset.
     */
    @Override
    public String toString() {
        return "CallingHolder{" +
                "startInfo=" + startInfo +
                ", endInfo=" + endInfo +
                ", callType='" + callType + '\'' +
                ", releaseType='" + releaseType + '\'' +
                ", establishmentStatus='" + establishmentStatus + '\'' +
                '}';
    }
}
