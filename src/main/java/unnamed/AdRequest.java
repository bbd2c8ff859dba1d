package unnamed;

import java.util.List;

/**
 * One banner or native ad request: the screen's listener, the callback that gets its outcomes
 * (errors included), and the networks it is limited to (none: the default order).
 */
public class AdRequest {

    private final AdListener2 listener;
    private final ReportCallback reportCallback;
    private final List<AdNetwork> networkFilter;

    private AdRequest(Builder builder) {
        listener = builder.listener;
        reportCallback = builder.reportCallback;
        networkFilter = builder.networkFilter;
    }

    public AdListener2 getListener() {
        return listener;
    }

    public ReportCallback getErrorInfo() {
        return reportCallback;
    }

    public List<AdNetwork> getNetworkFilter() {
        return networkFilter;
    }

    public static class Builder {
        private AdListener2 listener;
        private ReportCallback reportCallback;
        private List<AdNetwork> networkFilter;

        public Builder listener(AdListener2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder reportCallback(ReportCallback reportCallback) {
            this.reportCallback = reportCallback;
            return this;
        }

        public Builder networkFilter(List<AdNetwork> networkFilter) {
            this.networkFilter = networkFilter;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
