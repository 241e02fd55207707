/*
 * No setters or constructor are declared, so the values come from Gson's field parsing in
 * BrandingRepository.getBrandingResponse, and any key missing from the probe's JSON stays null.
 */
package app.player;

/** The branding that the native probe gives (BrandingLoader): the panel's account and edition. */
public final class BrandingResponse {
    private String username;
    private String password;
    private String serverUrl;
    private String server;
    private String expiry;
    private String edition;
    /**
     * This is a boxed Boolean, so it may be null; unboxing it unchecked would throw.
     */
    private Boolean liteFallback;

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public String getServer() {
        return this.server;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public String getEdition() {
        return this.edition;
    }

    public Boolean getLiteFallback() {
        return this.liteFallback;
    }
}
