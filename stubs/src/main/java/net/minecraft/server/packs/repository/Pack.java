// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public record Pack(String title) {

    public Component getTitle() {
        return Component.literal(title);
    }
}
