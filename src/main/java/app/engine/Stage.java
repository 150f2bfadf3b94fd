package app.engine;

/**
 * Only constructed: the stage in play is the Scene in GameConfig.stage.
 */
class Stage {
}
