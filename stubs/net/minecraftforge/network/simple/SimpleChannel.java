// Stand-in for Forge 47's SimpleChannel: messages go by id through a FriendlyByteBuf between client and server.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Integer, Message<?>> messages = new HashMap<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(id, new Message<>(encoder, decoder, handler));
        ids.put(type, id);
    }

    public void sendToServer(Object message) {
        Minecraft client = Minecraft.m_91087_();
        // Sender is null when no server player shares the client's UUID; Forge gives the
        // connection's player.
        ServerPlayer sender = client.server.players.stream()
                .filter(player -> player.m_20148_().equals(client.f_91074_.m_20148_()))
                .findFirst().orElse(null);
        deliver(message, sender);
    }

    // Only the local client is connected, so a message for its player is all there is to deliver.
    public void send(PacketDistributor.PacketTarget target, Object message) {
        Minecraft client = Minecraft.m_91087_();
        if (target.target() instanceof ServerPlayer player && client.f_91074_ != null
                && player.m_20148_().equals(client.f_91074_.m_20148_())) {
            deliver(message, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object message, ServerPlayer sender) {
        Integer id = ids.get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Writes the id as a VarInt; Forge writes the message index as one unsigned byte.
        buf.m_130130_(id);
        ((Message<M>) messages.get(id)).encoder().accept((M) message, buf);
        Message<M> received = (Message<M>) messages.get(buf.m_130242_());
        M decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the caller's thread with the same buffer, whereas Forge
        // delivers the packet through the connection to the other side.
        received.handler().accept(decoded, () -> context);
    }
}
