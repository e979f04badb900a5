// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): a server player driven by a machine, not a person.
package net.neoforged.neoforge.common.util;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public void tick() {
    }
}
