// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (1.21.1): a status effect, harmful or not.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    @Override
    public String toString() {
        return name;
    }
}
