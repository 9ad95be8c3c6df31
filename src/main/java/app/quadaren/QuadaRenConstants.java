package app.quadaren;

import com.welvador.passivesdk.core.SdkConstants;

/**
 * The networks call-quality capture may run on: the home operator (MCC 440, MNC 11) and, in
 * testing, the MCC / MNC combinations of the test networks.
 */
public interface QuadaRenConstants {
    Integer PRIMARY_CODE = SdkConstants.networkCategoryJapan;
    Integer PRIMARY_SUB_CODE = 11;
    Integer SECONDARY_CODE = SdkConstants.resultCodeF;
    Integer TERTIARY_CODE = SdkConstants.resultCodeG;
    Integer SECONDARY_SUB_CODE = SdkConstants.resultCodeH;
    Integer TERTIARY_SUB_CODE = SdkConstants.resultCodeI;
    Integer QUATERNARY_SUB_CODE = SdkConstants.resultCodeJ;
}
