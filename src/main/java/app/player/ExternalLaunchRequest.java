/*
 * Immutable request holding a url, a title and a package name, compared field by field. hashCode
 * needs a non-null url, while title and packageName may be null.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalLaunchRequest {
    public final String packageName;
    public final String title;
    public final String url;

    public ExternalLaunchRequest(String url, String title, String packageName) {
        this.url = url;
        this.title = title;
        this.packageName = packageName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExternalLaunchRequest)) {
            return false;
        }
        ExternalLaunchRequest externalLaunchRequest = (ExternalLaunchRequest) obj;
        // Intrinsics.areEqual is null-safe, so two requests with null titles or package names
        // still compare equal when the other fields match.
        if (!Intrinsics.areEqual(this.url, externalLaunchRequest.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, externalLaunchRequest.title)) {
            return false;
        }
        return Intrinsics.areEqual(this.packageName, externalLaunchRequest.packageName);
    }

    @Override
    public final int hashCode() {
        // url.hashCode() throws NullPointerException on a null url, while the two nullable fields
        // hash as 0.
        int hashCode = this.url.hashCode() * 31;
        String title = this.title;
        int i = 0;
        // With url hash U, a null title and package hash P, the result is (U * 31 + 0) * 31 + P.
        int hashCode2 = (hashCode + (title == null ? 0 : title.hashCode())) * 31;
        String packageName = this.packageName;
        if (packageName != null) {
            i = packageName.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ExternalLaunchRequest(url=");
        sb.append(this.url);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", packageName=");
        return sb.append(this.packageName).append(')').toString();
    }
}
