/*
 * Holds the server's logo path, title, logo update time and installer registration switch, all
 * kept as strings.
 */
package com.obsatro.pinnengenterprise.bean.user.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The server's logo path, title and installer-registration switch. */
public class LogoAndTitle extends BaseEntity {
    private String logo;
    private String title;
    private String logoUpdataTime;
    /**
     * The switch is a String, not a boolean, so callers compare its text to read it.
     */
    private String installerRegister;

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUpdataTime() {
        return logoUpdataTime;
    }

    public String getInstallerRegister() {
        return installerRegister;
    }
}
