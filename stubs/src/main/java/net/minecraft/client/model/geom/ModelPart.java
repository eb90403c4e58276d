// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (1.21.1): a posed part of a model, with cubes and child parts.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Positions and cubes are in model pixels (1/16 block); the pivot x, y, z is relative to the parent. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Cube getRandomCube(RandomSource random) {
        return cubes.get(random.nextInt(cubes.size()));
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    /** Moves to the pivot (pixels to blocks) and turns by z, then y, then x. */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public void render(PoseStack pose, VertexConsumer vc, int light, int overlay) {
        render(pose, vc, light, overlay, -1);
    }

    /** Emits each cube's faces as quads tinted by the ARGB colour, then the children's; nothing when hidden. */
    public void render(PoseStack pose, VertexConsumer vc, int light, int overlay, int colour) {
        if (!visible) return;
        pose.pushPose();
        translateAndRotate(pose);
        for (Cube c : cubes) c.compile(pose.last(), vc, light, overlay, colour);
        for (ModelPart child : children.values()) child.render(pose, vc, light, overlay, colour);
        pose.popPose();
    }

    /** A box on the standard box unwrap of the texture. The bounds are the box as declared; faces are drawn grown. */
    public static final class Cube {
        /** Box corners by bit: 1 = max x, 2 = max y, 4 = max z. Per face in Direction order: the corners at the uv rectangle's
         *  top-left, bottom-left, bottom-right and top-right. DOWN is the face at min y, UP at max y, NORTH at min z. */
        private static final int[][] CORNERS = {{4, 0, 1, 5}, {2, 6, 7, 3}, {0, 2, 3, 1}, {5, 7, 6, 4}, {4, 6, 2, 0}, {1, 3, 7, 5}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

        public final float minX, minY, minZ, maxX, maxY, maxZ;
        /** Per drawn face: 4 × (x, y, z, u, v), then the normal. */
        private final List<float[]> quads = new ArrayList<>();

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texW, float texH, Set<Direction> faces) {
            minX = x;
            minY = y;
            minZ = z;
            maxX = x + w;
            maxY = y + h;
            maxZ = z + d;
            float[] xs = {x - growX, maxX + growX}, ys = {y - growY, maxY + growY}, zs = {z - growZ, maxZ + growZ};
            // uv rectangles: the ends on the top row, the four sides below them
            float[][] uv = {
                    {u + d, v, u + d + w, v + d}, {u + d + w, v, u + d + w + w, v + d},
                    {u + d, v + d, u + d + w, v + d + h}, {u + d + w + d, v + d, u + d + w + d + w, v + d + h},
                    {u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + d + w + d, v + d + h}};
            for (Direction dir : faces) {
                int f = dir.ordinal();
                // a mirrored box swaps the two x sides' pictures and flips every picture left to right
                float[] r = uv[mirror && f >= 4 ? 9 - f : f];
                float ua = mirror ? r[2] : r[0], ub = mirror ? r[0] : r[2];
                float[] q = new float[23];
                float[][] corner = {{ua, r[1]}, {ua, r[3]}, {ub, r[3]}, {ub, r[1]}};
                for (int i = 0; i < 4; i++) {
                    int c = CORNERS[f][i];
                    q[i * 5] = xs[c & 1];
                    q[i * 5 + 1] = ys[c >> 1 & 1];
                    q[i * 5 + 2] = zs[c >> 2 & 1];
                    q[i * 5 + 3] = corner[i][0] / texW;
                    q[i * 5 + 4] = corner[i][1] / texH;
                }
                System.arraycopy(NORMALS[f], 0, q, 20, 3);
                quads.add(q);
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, int colour) {
            for (float[] q : quads) {
                Vector3f n = pose.normal().transform(new Vector3f(q[20], q[21], q[22])).normalize();
                for (int i = 0; i < 20; i += 5) {
                    vc.addVertex(pose.pose(), q[i] / 16f, q[i + 1] / 16f, q[i + 2] / 16f).setColor(colour)
                            .setUv(q[i + 3], q[i + 4]).setOverlay(overlay).setLight(light).setNormal(n.x, n.y, n.z);
                }
            }
        }
    }
}
