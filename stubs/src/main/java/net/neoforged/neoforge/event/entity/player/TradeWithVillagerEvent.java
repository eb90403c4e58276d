// Stand-in for NeoForge's TradeWithVillagerEvent (21.1): a player completed a trade.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public class TradeWithVillagerEvent extends PlayerEvent {
    public TradeWithVillagerEvent(Player player, AbstractVillager villager) {
        super(player);
    }
}
