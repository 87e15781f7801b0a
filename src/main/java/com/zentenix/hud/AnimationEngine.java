/*
 * Provides a damped spring that moves a float toward its target by one step per update call, plus
 * a cubic ease-in-out curve that maps progress from 0 to 1.
 */
package com.zentenix.hud;

public class AnimationEngine {
    
    public static class SpringValue {
        public float value;
        public float target;
        public float velocity;
        public float stiffness;
        public float damping;

        public SpringValue(float initial, float stiffness, float damping) {
            this.value = initial;
            this.target = initial;
            this.stiffness = stiffness;
            this.damping = damping;
            this.velocity = 0;
        }

        public void setTarget(float target) {
            this.target = target;
        }

        /**
         * Jumps straight to the target and clears velocity, so no motion follows.
         */
        public void setTargetFast(float target) {
            this.target = target;
            this.value = target;
            this.velocity = 0;
        }

        /**
         * Velocity changes first and the new velocity then moves value; for example value 0,
         * target 10, stiffness 100, damping 10 and dt 0.01 give velocity 10 and value 0.1.
         */
        public void update(float deltaTime, float speedMultiplier) {
            float dt = deltaTime * speedMultiplier;
            float springForce = (target - value) * stiffness;
            float dampingForce = -velocity * damping;
            float acceleration = springForce + dampingForce;
            
            velocity += acceleration * dt;
            value += velocity * dt;
        }

        public float getValue() {
            return value;
        }

        /**
         * Requires both a speed under 0.01 and a distance under 0.5, and value is not snapped onto
         * target once it is at rest.
         */
        public boolean isAtRest() {
            return Math.abs(velocity) < 0.01f && Math.abs(target - value) < 0.5f;
        }
    }

    public static float easeInOutCubic(float t) {
        return t < 0.5 ? 4 * t * t * t : 1 - (float)Math.pow(-2 * t + 2, 3) / 2;
    }
}
