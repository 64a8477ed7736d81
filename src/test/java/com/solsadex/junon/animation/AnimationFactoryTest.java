package com.solsadex.junon.animation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solsadex.junon.animation.event.CancelAnimationEvent;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.AnimationPhase;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.PrimitiveNotifier;
import com.solsadex.junon.shared.PrimitiveNotifierIF;
import com.solsadex.junon.swing.HostScreens;

import junonhost.Model;

/** Animations started by AnimationFactory and driven through NClass, run by the host stand-in. */
class AnimationFactoryTest {

    @TempDir
    static Path dir;

    private static NClass nClass;
    private static NViewport viewport;

    /**
     * Filled in call order by the phase listener, so tests can compare the exact START and END
     * sequence.
     */
    private final List<AnimationPhase> phases = new ArrayList<>();
    private final JunonAnimationListener phaseListener = phases::add;
    private final List<NPrimitive> created = new ArrayList<>();
    private final PrimitiveNotifierIF createdListener = new CreationRecorder(created);

    @BeforeAll
    static void startHost() throws Exception {
        HostScreens.load(dir,
                "class 7 | anim | #336699",
                "project 3",
                "viewport 1",
                "layer 4 | contour | 1 | CONTINU | PART | - | 1",
                "current 4",
                "prim 1 | -1 | SEGMENT | 4 | -2 | - | 0 0 10 0");
        nClass = Model.get().nClass();
        viewport = Model.get().viewport();
    }

    @BeforeEach
    void listen() {
        for (AnimActionType type : AnimActionType.values()) {
            JunonAnimListenerHub.addListener(type, phaseListener);
        }
        PrimitiveNotifier.addNotifier(createdListener);
    }

    @AfterEach
    void stopListening() {
        // Cancelling first stops an animation that a test left waiting for input. Restart mode is
        // then put back to true, the state restartModeKeepsTheAnimationRunning expects.
        nClass.sendAction(new CancelAnimationEvent(viewport));
        nClass.setAnimationRestartMode(true);
        for (AnimActionType type : AnimActionType.values()) {
            JunonAnimListenerHub.removeListener(type, phaseListener);
        }
        PrimitiveNotifier.removeNotifier(createdListener);
    }

    /**
     * Sends one point at z = 0 to the viewport and returns sendAction's result. The tests expect 2
     * after the first point of a segment and 4 once it is complete.
     */
    private int point(double x, double y) {
        return nClass.sendAction(new PointAcquisitionEvent(viewport, new NPoint(x, y, 0)));
    }

    @Test
    void segmentIsDrawnOnTheCurrentLayerAndNotified() {
        // With restart off, the animation ends after its segment instead of starting a new one.
        nClass.setAnimationRestartMode(false);
        AnimationFactory.createStandardAnimation(AnimActionType.SEGMENT, nClass, viewport);
        assertTrue(nClass.isAnimationStarted());
        assertEquals(NClass.AwaitedInput.POINT, nClass.getNextAwaitedInput());

        assertEquals(2, point(1, 2));
        assertEquals(4, point(4, 6)); // ready: NClass validates it

        // Two points complete the segment: the animation stops after one START and one END.
        // Exactly one primitive is created on current layer 4, with geometry x1 y1 x2 y2 = 1 2 4
        // 6.
        assertFalse(nClass.isAnimationStarted());
        assertEquals(List.of(AnimationPhase.START, AnimationPhase.END), phases);
        assertEquals(1, created.size());
        Model.Prim prim = Model.get().prim(created.get(0));
        assertEquals("SEGMENT", prim.type);
        assertEquals(4, prim.layer);
        assertArrayEquals(new double[] { 1, 2, 4, 6 }, prim.geometry);
    }

    @Test
    void restartModeKeepsTheAnimationRunning() {
        AnimationFactory.createStandardAnimation(AnimActionType.SEGMENT, nClass, viewport);
        point(0, 0);
        point(0, 5);
        assertTrue(nClass.isAnimationStarted()); // the restart mode is on by default
        // With restart on, the END of the first segment is followed by a new START and the
        // animation keeps waiting, yet only one primitive exists.
        assertEquals(List.of(AnimationPhase.START, AnimationPhase.END, AnimationPhase.START), phases);
        assertEquals(1, created.size());
    }

    @Test
    void specificAnimationsAreNotStandard() {
        // MESURE has no standard animation, so the factory fails with an Error and leaves no
        // animation started.
        assertThrows(Error.class, () -> AnimationFactory.createStandardAnimation(AnimActionType.MESURE, nClass, viewport));
        assertFalse(nClass.isAnimationStarted());
    }

    /**
     * Records only creations; every other notifier callback is left empty.
     */
    private static final class CreationRecorder implements PrimitiveNotifierIF {
        private final List<NPrimitive> created;

        CreationRecorder(List<NPrimitive> created) {
            this.created = created;
        }

        @Override
        public void primitivesCreated(NProject nProject, NPrimitive[] nPrimitives) {
            // One notification can carry several primitives, and all of them are appended in the
            // order given.
            created.addAll(List.of(nPrimitives));
        }

        @Override
        public void selectionChange(NProject nProject, NPrimitive[] nPrimitives) {
        }

        @Override
        public void primitivesDeleted(NClass c, NProject p, NPrimitive[] prims) {
        }

        @Override
        public void primitivesModified(NClass c, NProject p, NPrimitive[] prims) {
        }

        @Override
        public void primitivesCopied(NClass c, NProject p, NPrimitive[] prims, NClass c2, NProject p2, NPrimitive[] prims2) {
        }

        @Override
        public void primitivesMoved(NClass c, NProject p, NPrimitive[] prims, NClass c2, NProject p2, NPrimitive[] prims2) {
        }

        @Override
        public void primitiveSplitted(NClass c, NProject p, NPrimitive source, NPrimitive[] targets) {
        }
    }
}
