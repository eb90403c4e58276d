// Stand-in for Minecraft's net.minecraft.world.level.Level (1.21.1): a flat world (solid below y = 0) holding entities, its clock, sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** A sound played at a point, as heard by the world. */
    public record Sound(SoundEvent event, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    /** A particle spawned at a point. */
    public record Particle(ParticleOptions options, double x, double y, double z) {
    }

    public final boolean isClientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final RandomSource random = RandomSource.create();
    protected long gameTime;
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this.isClientSide = clientSide;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
    }

    public abstract MinecraftServer getServer();

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Collection<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public void removeEntity(Entity e) {
        entities.remove(e.getId());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public BlockState getBlockState(BlockPos pos) {
        return pos.getY() < 0 ? BlockState.STONE : BlockState.AIR;
    }

    /** Only the ground collides: a box fits when it stays above y = 0. */
    public boolean noCollision(Entity entity, AABB box) {
        // Ignores other entities and the given entity; Minecraft also checks block shapes and the
        // world border.
        return box.minY >= 0;
    }

    /** Traces the ray against the ground plane. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 a = ctx.getFrom(), b = ctx.getTo();
        // Minecraft walks each block along the ray; here only the y = 0 plane counts, and a ray
        // starting below it hits at its start.
        if (a.y >= 0 && b.y < 0) return new BlockHitResult(a.lerp(b, a.y / (a.y - b.y)), false);
        if (a.y < 0) return new BlockHitResult(a, false);
        return new BlockHitResult(b, true);
    }

    /** Every chunk of the flat world is always there. */
    public void getChunk(int chunkX, int chunkZ) {
    }

    /** The first free block above the surface: y = 0 everywhere. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return 0;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is 15 at y 0 and above and 0 below, whatever the time or cover; block light is
        // always 0, unlike Minecraft's light engine.
        return layer == LightLayer.SKY && pos.getY() >= 0 ? 15 : 0;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and nothing reaches any listener; each call is only
        // recorded in sounds.
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Velocity is dropped; only the kind and position are recorded in particles.
        particles.add(new Particle(options, x, y, z));
    }
}
