package document.ozd.model;

import oz.api.OZReportAPI;

/**
 * Tells the static document helpers (OZReportAPI.GetOZDObject, ...) whether they may open
 * documents: only after OZReportAPI.applyLicenseCheck accepted a licence.
 */
public class ReportValidator {
    private ReportValidator() {
    }

    public static boolean isLicensed() {
        return OZReportAPI._gIsCheckedLicense;
    }
}
