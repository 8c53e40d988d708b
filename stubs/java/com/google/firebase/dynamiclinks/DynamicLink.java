// Stands in for Firebase Dynamic Links' DynamicLink builder: a short link under the given prefix for a deep link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class DynamicLink {

    public static class Builder {
        Uri link;
        String domainUriPrefix;
        String androidPackage;
        String iosBundle;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidPackage = parameters.packageName;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            iosBundle = parameters.bundleId;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // Shortening happens in memory with no server call, unlike Firebase; the link resolves
            // only through this stub's getDynamicLink.
            return FirebaseDynamicLinks.getInstance().shorten(this);
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class IosParameters {
        final String bundleId;

        IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static class Builder {
            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }
}
