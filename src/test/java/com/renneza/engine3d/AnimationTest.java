/*
 * Checks how an AnimationState steps through a four-frame Animation over time, first driven by
 * hand and then through an Entity whose Intelligence replays the model's animation 0. Every time
 * passed to update is in milliseconds.
 */
package com.renneza.engine3d;

import static org.junit.Assert.assertEquals;

import com.renneza.engine3d.entity.Entity;
import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.engine3d.model.Animation;
import com.renneza.engine3d.model.AnimationState;
import com.renneza.engine3d.model.Frame;
import com.renneza.engine3d.model.Model;

import org.junit.Test;

public class AnimationTest {

	/**
	 * Four empty frames are enough, since only frame indices and timing are checked.
	 */
	private static Animation fourFrames() {
		Animation animation = new Animation();
		for (int i = 0; i < 4; i++)
			animation.addFrame(new Frame());
		return animation;
	}

	@Test
	public void choosesFramesForwardsAndBackwardsAndRestsOnTheFirstWhenDone() {
		Animation animation = fourFrames();
		assertEquals(166, animation.animationTime);
		AnimationState state = new AnimationState();
		state.setAnimation(animation);
		state.start(1000);

		state.update(1020);
		assertEquals(0, state.getCurrentFrame());
		state.update(1083);
		// 83 ms after the start at 1000 is half of the 166 ms run, which the test expects to be
		// frame 2 of 0 to 3.
		assertEquals(2, state.getCurrentFrame());
		state.direction = -1;
		state.update(1020);
		assertEquals(3, state.getCurrentFrame());
		state.update(1000);
		assertEquals(3, state.getCurrentFrame());
		// 1166 is the full 166 ms after the start, so the run has ended and the state is expected
		// to rest on frame 0.
		state.update(1166);
		assertEquals(Animation.eState.STATE_STOPPED, state.state);
		assertEquals(0, state.getCurrentFrame());
	}

	@Test
	public void intelligenceReplaysTheIdleAnimationTurningRoundEachTime() {
		Model model = new Model();
		model.addAnimation(0, fourFrames());
		Entity entity = new Entity();
		entity.setModel(model);
		entity.setIntelligence(new Intelligence());

		entity.update(1000);
		assertEquals(-1, entity.getState().direction);
		assertEquals(3, entity.getState().getCurrentFrame());
		entity.update(1083);
		assertEquals(2, entity.getState().getCurrentFrame());
		entity.update(1166);
		assertEquals(1, entity.getState().direction);
		assertEquals(0, entity.getState().getCurrentFrame());
		// 125 ms into the next forward run, after the turn at 1166, the last frame is expected.
		entity.update(1166 + 125);
		assertEquals(3, entity.getState().getCurrentFrame());
	}
}
