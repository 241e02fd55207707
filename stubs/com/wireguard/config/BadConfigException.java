// Stand-in for WireGuard's com.wireguard.config.BadConfigException (this stand-in makes no tunnel):
// a wg-quick config that does not parse, with the section and line at fault.
package com.wireguard.config;

public final class BadConfigException extends Exception {
    public BadConfigException(String section, String problem, String line) {
        super("[" + section + "] " + problem + (line != null ? ": " + line : ""));
    }
}
