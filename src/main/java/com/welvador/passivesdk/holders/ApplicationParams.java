/*
 * Holds an app's module name, package name, two version integers and two service flags in private
 * fields, with no accessors declared.
 */
package com.welvador.passivesdk.holders;

public class ApplicationParams {
    private boolean isEligibleToStartService;
    private Integer passiveVersionName;
    private Integer versionName;
    private String packegeName;
    private boolean isStarterService;
    private String moduleName;

    /**
     * Prints four fields; isEligibleToStartService and isStarterService are not included in the
     * text.
     */
    @Override
    public String toString() {
        return "ApplicationParams{" +
                "moduleName='" + moduleName + '\'' +
                ", passiveVersionName=" + passiveVersionName +
                ", versionName=" + versionName +
                ", packegeName='" + packegeName + '\'' +
                '}';
    }
}
