// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity selector (@e, @e[type=..,limit=..,sort=..,distance=..], @p, @a, @s, a player name or a UUID) and its search.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private static final SimpleCommandExceptionType INVALID_NAME_OR_UUID = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    private static final SimpleCommandExceptionType MISSING_SELECTOR_TYPE = new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(t -> new LiteralMessage("Unknown selector type '" + t + "'"));
    private static final DynamicCommandExceptionType UNKNOWN_OPTION = new DynamicCommandExceptionType(o -> new LiteralMessage("Unknown option '" + o + "'"));
    private static final DynamicCommandExceptionType INVALID_TYPE = new DynamicCommandExceptionType(t -> new LiteralMessage("Invalid or unknown entity type '" + t + "'"));
    private static final DynamicCommandExceptionType INVALID_SORT = new DynamicCommandExceptionType(s -> new LiteralMessage("Invalid or unknown sort type '" + s + "'"));
    private static final SimpleCommandExceptionType LIMIT_TOO_SMALL = new SimpleCommandExceptionType(new LiteralMessage("Limit must be at least 1"));

    private int maxResults = Integer.MAX_VALUE;
    private boolean includesEntities = true;
    private boolean currentEntity;
    private boolean aliveOnly;
    private String order = "arbitrary";
    @Nullable
    private String playerName;
    @Nullable
    private UUID entityUUID;
    @Nullable
    private EntityType<?> type;
    private double minDistance = 0;
    private double maxDistance = Double.MAX_VALUE;

    public int getMaxResults() { return maxResults; }
    public boolean includesEntities() { return includesEntities; }
    public boolean isSelfSelector() { return currentEntity; }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector selector = new EntitySelector();
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            try {
                selector.entityUUID = UUID.fromString(name);
            } catch (IllegalArgumentException e) {
                if (name.isEmpty() || name.length() > 16) {
                    reader.setCursor(start);
                    throw INVALID_NAME_OR_UUID.createWithContext(reader);
                }
                selector.includesEntities = false;
                selector.playerName = name;
            }
            selector.maxResults = 1;
            return selector;
        }
        reader.skip();
        if (!reader.canRead()) {
            throw MISSING_SELECTOR_TYPE.createWithContext(reader);
        }
        char kind = reader.read();
        switch (kind) {
            case 'p' -> { selector.maxResults = 1; selector.includesEntities = false; selector.order = "nearest"; selector.aliveOnly = true; }
            case 'a' -> selector.includesEntities = false;
            case 'e' -> selector.aliveOnly = true;
            case 's' -> { selector.maxResults = 1; selector.currentEntity = true; }
            // Only @p, @a, @e and @s are known in this stub; Minecraft also accepts @r (a random
            // player) and @n (the nearest entity), which are rejected here as unknown.
            default -> {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                int keyStart = reader.getCursor();
                String key = reader.readUnquotedString();
                reader.expect('=');
                selector.parseOption(reader, key, keyStart);
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                }
            }
            reader.expect(']');
        }
        return selector;
    }

    private void parseOption(StringReader reader, String key, int keyStart) throws CommandSyntaxException {
        int valueStart = reader.getCursor();
        switch (key) {
            case "type" -> {
                String id = readValue(reader);
                try {
                    type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(id)).orElse(null);
                } catch (RuntimeException e) {
                    type = null;
                }
                if (type == null) {
                    reader.setCursor(valueStart);
                    throw INVALID_TYPE.createWithContext(reader, id);
                }
            }
            case "limit" -> {
                maxResults = reader.readInt();
                if (maxResults < 1) {
                    reader.setCursor(valueStart);
                    throw LIMIT_TOO_SMALL.createWithContext(reader);
                }
            }
            case "sort" -> {
                order = readValue(reader);
                // Minecraft also accepts sort=random, which this stub rejects as an invalid sort.
                if (!List.of("nearest", "furthest", "arbitrary").contains(order)) {
                    reader.setCursor(valueStart);
                    throw INVALID_SORT.createWithContext(reader, order);
                }
            }
            case "distance" -> {
                if (!reader.getString().startsWith("..", reader.getCursor())) {
                    minDistance = reader.readDouble();
                    maxDistance = minDistance;
                }
                if (reader.getString().startsWith("..", reader.getCursor())) {
                    reader.setCursor(reader.getCursor() + 2);
                    boolean bound = reader.canRead() && reader.peek() != ',' && reader.peek() != ']';
                    maxDistance = bound ? reader.readDouble() : Double.MAX_VALUE;
                }
            }
            // Only type, limit, sort and distance are parsed here; Minecraft also has options such
            // as name, tag, x/y/z, level, gamemode, scores and nbt, and allows a negated or
            // tag-valued type, all of which this stub rejects.
            default -> {
                reader.setCursor(keyStart);
                throw UNKNOWN_OPTION.createWithContext(reader, key);
            }
        }
    }

    private static String readValue(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && " ,]".indexOf(reader.peek()) < 0) {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        return find(source, false);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : find(source, true)) {
            players.add((ServerPlayer) entity);
        }
        return players;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        return players.getFirst();
    }

    private List<Entity> find(CommandSourceStack source, boolean playersOnly) {
        ServerLevel level = source.getLevel();
        List<Entity> found = new ArrayList<>();
        if (playerName != null) {
            level.players().stream().filter(p -> p.getName().getString().equalsIgnoreCase(playerName)).findFirst().ifPresent(found::add);
            return found;
        }
        if (entityUUID != null) {
            Entity entity = level.getEntity(entityUUID);
            if (entity != null && (!playersOnly || entity instanceof ServerPlayer)) {
                found.add(entity);
            }
            return found;
        }
        if (currentEntity) {
            if (source.getEntity() != null) {
                found.add(source.getEntity());
            }
        } else if (!includesEntities || playersOnly) {
            found.addAll(level.players());
        } else {
            level.getAllEntities().forEach(found::add);
        }
        Vec3 origin = source.getPosition();
        found.removeIf(e -> playersOnly && !(e instanceof ServerPlayer) || aliveOnly && !e.isAlive()
                || type != null && e.getType() != type || !inDistance(e, origin));
        if (order.equals("nearest")) {
            found.sort(Comparator.comparingDouble(e -> distanceSqr(e, origin)));
        } else if (order.equals("furthest")) {
            found.sort(Comparator.comparingDouble(e -> -distanceSqr(e, origin)));
        }
        return found.size() > maxResults ? new ArrayList<>(found.subList(0, maxResults)) : found;
    }

    private boolean inDistance(Entity entity, Vec3 origin) {
        double distance = Math.sqrt(distanceSqr(entity, origin));
        return distance >= minDistance && distance <= maxDistance;
    }

    private static double distanceSqr(Entity entity, Vec3 origin) {
        double dx = entity.getX() - origin.x;
        double dy = entity.getY() - origin.y;
        double dz = entity.getZ() - origin.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
