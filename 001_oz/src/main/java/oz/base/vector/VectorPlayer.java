package oz.base.vector;

import oz.ObjectList;

/**
 * Plays drawing commands into a sink, in order.
 */
public class VectorPlayer {
    /**
     * Hands each VectorCommand of commands to sink.
     */
    public static void play(ObjectList commands, VectorSink sink) {
        for (int i = 0; i < commands.size(); i++) {
            VectorCommand command = (VectorCommand)commands.get(i);
            if (command.type == VectorCommand.MOVE) {
                sink.moveTo(command.x, command.y);
            } else {
                sink.lineTo(command.x, command.y);
            }
        }
    }
}
