// Stand-in for Minecraft's net.minecraft.world.entity.Entity (1.21.1): position, box, motion over a flat ground at y = 0, ids and data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private boolean invisible;
    private boolean shiftKeyDown;
    private Component customName;
    private String team;
    private CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();

    public boolean horizontalCollision;
    /** Set when the motion changed on the server and must reach clients. */
    public boolean hurtMarked;
    public int invulnerableTime;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- where it is

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    /**
     * Eye height is always 85 percent of the box height here; Minecraft lets a type set its own,
     * such as 1.62 for a standing player.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85f;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /**
     * The partial tick is ignored, unlike Minecraft, which interpolates from the previous tick's
     * position.
     */
    public Vec3 getEyePosition(float partial) {
        return getEyePosition();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Pitch is clamped to -90..90 on every set here, while Minecraft's setter keeps any finite
        // value as given.
        this.xRot = Mth.clamp(xRot, -90f, 90f);
    }

    public void setYHeadRot(float yHeadRot) {
    }

    /** The unit vector the entity looks along: yaw 0 faces +z, pitch 90 straight down. */
    public Vec3 getViewVector(float partial) {
        float pitch = xRot * Mth.DEG_TO_RAD, yaw = -yRot * Mth.DEG_TO_RAD;
        float c = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * c, -Mth.sin(pitch), Mth.cos(yaw) * c);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1);
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.position());
    }

    public double distanceToSqr(Vec3 v) {
        return position().distanceToSqr(v);
    }

    public double distanceToSqr(double px, double py, double pz) {
        return position().distanceToSqr(px, py, pz);
    }

    // ---- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    /** Moves by a vector, stopping on the ground at y = 0. */
    public void move(Vec3 d) {
        // No block collision happens: only the plane y = 0 stops a fall and horizontalCollision is
        // always cleared, unlike Minecraft, which fits the box against block shapes.
        horizontalCollision = false;
        double ny = y + d.y;
        onGround = ny <= 0 && d.y <= 0;
        setPos(x + d.x, Math.max(0, ny), z + d.z);
    }

    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
    }

    // ---- state

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean isPickable() {
        // Any entity not removed is pickable here, while Minecraft's base Entity returns false and
        // leaves living entities to override it.
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public Entity getVehicle() {
        // Riding is absent here: there is never a vehicle, unlike Minecraft.
        return null;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setPersistentData(CompoundTag tag) {
        persistentData = tag;
    }

    // ---- names and teams

    public void setCustomName(Component name) {
        customName = name;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public void setTeamName(String team) {
        this.team = team;
    }

    /** Two entities on the same team are allies. */
    public boolean isAlliedTo(Entity other) {
        return team != null && team.equals(other.team);
    }

    /** Copies what a client sees of the server's copy of this entity. */
    public void mirror(Entity from) {
        uuid = from.uuid;
        if (!isControlledByLocalInstance()) {
            yRot = from.yRot;
            xRot = from.xRot;
        }
        setPos(from.x, from.y, from.z);
        deltaMovement = from.deltaMovement;
        onGround = from.onGround;
        removed = from.removed;
        invisible = from.invisible;
        shiftKeyDown = from.shiftKeyDown;
        customName = from.customName;
        team = from.team;
        tickCount = from.tickCount;
    }

    /** Whether this side steers the entity's turning itself: the local player on its client. */
    protected boolean isControlledByLocalInstance() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + position() + "]";
    }
}
