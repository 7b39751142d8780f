/*
 * Game-wide integer settings shared as static constants, mostly sizes, positions, speeds and
 * accelerations in world units; worldHalfWidth 25 sets the right-hand limit that Bullet uses at
 * 1.2 times, x = 30.
 */
package com.pelrolor.runner.models;

public class Constants {
    public final static int worldHalfHeight = 15;
    public final static int worldHalfWidth = 25;
    public final static int playerStartPosition = -12;
    public final static int platformUsualPositionY = -12;
    public final static int platformWidth = 40;
    public final static int platformHeight = 11;
    public final static int platformSizeBetween = 15;
    public final static int enemySpeed = -44;
    public final static int worldAcceleration = -90;
    public final static int platformSpeed = -40;
    public final static int player = 1;
    public final static int platform = 2;
}
