package br.com.alremex.elytraandcapes.client.config;

/**
 * Gson fills these fields from the JSON file; keys missing from the file keep these defaults.
 */
public class CapeConfig {
    public boolean customCapeEnabled = true;
    public boolean elytraIconEnabled = false;
    // Cape id (see CapeManager.CAPES) chosen by the user.
    public String selectedCape = "moonlight_trail";
}
