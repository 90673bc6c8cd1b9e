/*
 * Lets Mod Menu open the settings screen: the factory receives the screen Mod Menu is showing and
 * passes it on as the parent.
 */
package br.com.alremex.elytraandcapes.client.compat;

import br.com.alremex.elytraandcapes.client.gui.ElytraAndCapesScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ElytraAndCapesModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ElytraAndCapesScreen(parent);
    }
}
