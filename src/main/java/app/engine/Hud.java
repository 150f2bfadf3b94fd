package app.engine;

/**
 * Only constructed: the lives and the power bar are drawn by the scene.
 */
class Hud {
}
