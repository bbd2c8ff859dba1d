package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One banner or native ad request: the screen's listener and the callback that gets its outcomes
 * (errors included).
 */
public class AdRequest {

    private final AdListener2 listener;
    private final ReportCallback reportCallback;

    private AdRequest(Builder builder) {
        listener = builder.listener;
        reportCallback = builder.reportCallback;
    }

    public AdListener2 getListener() {
        return listener;
    }

    public ReportCallback getReportCallback() {
        return reportCallback;
    }

    /**
     * The networks the request is limited to. No caller limits one, so it is empty and the
     * default order applies.
     */
    public List<AdNetwork> getNetworkFilter() {
        return Collections.emptyList();
    }

    public static class Builder {
        private AdListener2 listener;
        private ReportCallback reportCallback;

        public Builder listener(AdListener2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder reportCallback(ReportCallback reportCallback) {
            this.reportCallback = reportCallback;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
