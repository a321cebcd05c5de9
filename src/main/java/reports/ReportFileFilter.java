/*
 * Filters file names in a directory listing by delegating to one of two
 * CrashlyticsReportPersistence predicates, chosen once by the constructor's type.
 */
package reports;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int type;

    public ReportFileFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(File file, String str) {
        int kind = this.type;
        // Only 0 selects b; every other value, including negatives, uses d.
        return kind != 0 ? CrashlyticsReportPersistence.d(file, str) : CrashlyticsReportPersistence.b(file, str);
    }
}
