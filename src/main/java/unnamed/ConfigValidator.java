package unnamed;

import android.content.Context;

public final class ConfigValidator {

    /** An id is configured when it holds something other than blanks. */
    public static boolean isConfigured(String id) {
        return id != null && id.trim().length() > 0;
    }

    /** Impressions count against the daily cap only for the networks that report them to us. */
    public static boolean isImpressionTracked(AdNetwork network) {
        return network == AdNetwork.ADM || network == AdNetwork.DFP;
    }

    /** True when every ad id is configured; logs it otherwise. */
    public static boolean checkConfig(Context context) {
        String[] ids = {UnityConstants.ADMOB_UNIT_ID, UnityConstants.AD_MANAGER_UNIT_ID,
                UnityConstants.FAN_PLACEMENT_ID, UnityConstants.fanNativePlacementId,
                UnityConstants.fanBannerPlacementId, UnityConstants.UNITY_GAME_ID,
                UnityConstants.UNITY_PLACEMENT_ID, UnityConstants.BANNER_PLACEMENT_ID};
        boolean valid = true;
        for (String id : ids) {
            valid &= isConfigured(id);
        }
        if (!valid && Logger.isEnabled()) {
            Logger.error("Ad config: an ad id has not been configured");
        }
        return valid;
    }
}
