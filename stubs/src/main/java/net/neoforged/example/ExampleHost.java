// Example host (stand-in for the NeoForge loader + integrated server + one player's client): loads the mod found
// on the class path, fires the loading events, then plays one player's actions read from standard input.
package net.neoforged.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import tschipp.carryon.common.pickup.PickupHandler;
import tschipp.carryon.common.pickup.PlacementHandler;

public class ExampleHost {
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<String> modIds = new ArrayList<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<Class<?>> modClasses = new ArrayList<>();
    public final ServerLevel level;
    public final ServerPlayer player;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;
    public final Commands commands = new Commands();
    public final ClientSide client = new ClientSide(this);
    private final Map<Integer, Entity> clientCopies = new HashMap<>();
    private int opLevel = 4;
    private final Map<Mob, Set<String>> watched = new LinkedHashMap<>();

    static {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line);
        System.out.println("[host] end of input");
    }

    /** Loads the mod as the loader does, makes the world and its player, and starts the server. */
    public ExampleHost() throws Exception {
        Bootstrap.bootStrap();
        loadMods();
        fireRegistration();
        modBus.post(new FMLCommonSetupEvent());
        client.setup();
        level = new ServerLevel();
        player = new ServerPlayer(level, "Dev", UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)));
        player.moveTo(0.5, 0, 0.5, 0, 0);
        level.addFreshEntity(player);
        clientLevel = new ClientLevel();
        level.client = clientLevel;
        localPlayer = new LocalPlayer(clientLevel, player.getGameProfileName(), player.getUUID());
        client.join(clientLevel, localPlayer);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        syncClient();
        System.out.println("[host] world ready: flat ground at y=0, player Dev (op " + opLevel + ") at 0.5 0 0.5");
    }

    // ---- loading ----

    private void loadMods() throws Exception {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String root = toml.toString().replaceFirst("META-INF/neoforge\\.mods\\.toml$", "");
            for (String name : classNames(root)) {
                Class<?> c = Class.forName(name, false, loader);
                modClasses.add(c);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) constructMod(c, mod.value());
                if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
            }
        }
        for (Class<?> c : subscribers) registerSubscriber(c);
    }

    private static List<String> classNames(String root) throws IOException {
        List<String> names = new ArrayList<>();
        if (root.startsWith("jar:")) {
            String file = root.substring("jar:file:".length(), root.indexOf("!/"));
            try (JarFile jar = new JarFile(file)) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path base = new File(URI(root)).toPath();
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = base.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.'));
                });
            }
        }
        names.sort(String::compareTo);
        return names;
    }

    private static java.net.URI URI(String s) {
        return java.net.URI.create(s);
    }

    private void constructMod(Class<?> c, String modId) throws Exception {
        ModContainer container = new ModContainer(modId);
        // Parameters of any type other than IEventBus and ModContainer get null here. NeoForge's
        // mod loader also supplies the Dist, and it fails on argument types it does not support.
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
        }
        ctor.setAccessible(true);
        ctor.newInstance(args);
        modIds.add(modId);
        System.out.println("[host] constructed mod " + modId + " (" + c.getName() + "), configs: " + container.getConfigs().stream().map(ModConfig::getType).toList());
    }

    /** Each static @SubscribeEvent method goes to the mod bus when its event is a mod-bus event, else to the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerSubscriber(Class<?> c) {
        int game = 0, mod = 0;
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            boolean onModBus = IModBusEvent.class.isAssignableFrom(type);
            m.setAccessible(true);
            Consumer listener = e -> invoke(m, e);
            (onModBus ? modBus : NeoForge.EVENT_BUS).addListener(sub.priority(), sub.receiveCanceled(), (Class) type, listener);
            if (onModBus) mod++; else game++;
        }
        System.out.println("[host] subscriber " + c.getName() + ": " + game + " game-bus and " + mod + " mod-bus listeners");
    }

    private static void invoke(Method m, Object event) {
        try {
            m.invoke(null, event);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException re) throw re;
            throw new IllegalStateException(cause);
        }
    }

    private void fireRegistration() {
        // RegisterEvent fires here for only these eight registries. NeoForge fires it once for
        // every registry, so listeners for any other registry, such as game events or menus, are
        // never called.
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM,
                Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.SOUND_EVENT, Registries.PARTICLE_TYPE,
                Registries.CREATIVE_MODE_TAB);
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.FLUID, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT,
                BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB);
        for (int i = 0; i < order.size(); i++) {
            Registry<?> registry = registries.get(i);
            modBus.post(new RegisterEvent(order.get(i), registry));
            for (String modId : modIds) {
                long n = registry.keySet().stream().filter(k -> k.getNamespace().equals(modId)).count();
                if (n > 0) System.out.println("[host] registered " + n + " " + order.get(i).location().getPath() + " entries of " + modId);
            }
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach((type, supplier) -> {
            DefaultAttributes.put(type, supplier);
            System.out.println("[host] attributes for " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
        });
    }

    // ---- the game ----

    /** Runs one line of input: an action of the player, or a command. Errors are printed and the game goes on. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        try {
            if (line.startsWith("/")) {
                commands.performPrefixedCommand(new CommandSourceStack(level, player.position(), opLevel, player), line);
            } else {
                action(line.split("\\s+"));
            }
        } catch (RuntimeException e) {
            System.out.println("[error] " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        syncClient();
    }

    private void action(String[] a) {
        switch (a[0]) {
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "spawn" -> spawn(a[1], pos(a, 2));
            case "hand", "head" -> hold(a);
            case "setblock" -> setBlock(a);
            case "use" -> use(a);
            case "break" -> breakBlock(blockPos(a, 1));
            case "hit" -> hit(entity(a[1]), a.length > 2 ? Float.parseFloat(a[2]) : 1.0F);
            case "sneak" -> { player.setShiftKeyDown(true); System.out.println("[host] sneaking"); }
            case "stand" -> { player.setShiftKeyDown(false); System.out.println("[host] standing"); }
            case "move" -> { Vec3 p = pos(a, 1); player.moveTo(p.x, p.y, p.z, player.getYRot(), player.getXRot()); System.out.println("[host] player at " + fmt(player.position())); }
            case "face" -> { player.setYRot(Float.parseFloat(a[1])); System.out.println("[host] player yaw " + a[1]); }
            case "op" -> { opLevel = Integer.parseInt(a[1]); System.out.println("[host] op level " + opLevel); }
            case "creative" -> { player.getAbilities().instabuild = Boolean.parseBoolean(a[1]); System.out.println("[host] creative " + a[1]); }
            case "ride" -> { Entity e = entity(a[1]), v = entity(a[2]); System.out.println("[host] " + describe(e) + (e.startRiding(v, true) ? " rides " : " could not ride ") + describe(v)); }
            case "dismount" -> { Entity e = entity(a[1]); e.stopRiding(); System.out.println("[host] " + describe(e) + (e.isPassenger() ? " still rides " + describe(e.getVehicle()) : " is on foot")); }
            case "carry" -> PickupHandler.tryPickUpEntity(player, entity(a[1]));
            case "putdown" -> PlacementHandler.tryPlaceEntity(player, blockPos(a, 1));
            case "data" -> data(a);
            case "put" -> put(a);
            case "watch" -> watch(a);
            case "saveload" -> saveLoad(entity(a[1]));
            case "inventory" -> inventory();
            case "tooltip" -> tooltip();
            case "read" -> read();
            case "entities" -> level.getAllEntities().forEach(e -> System.out.println("[entity] " + describe(e) + (e.getVehicle() != null ? " riding #" + e.getVehicle().getId() : "")));
            case "block" -> { BlockPos p = blockPos(a, 1); System.out.println("[block] " + p.toShortString() + " " + level.getBlockState(p) + (level.getBlockEntity(p) != null ? " with block entity" : "")); }
            case "tab" -> tab();
            case "gui", "render", "model" -> client.action(a);
            default -> System.out.println("[error] unknown action '" + a[0] + "'");
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            level.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            syncClient();
            clientLevel.tick();
            client.tick();
            watched.forEach(this::watchGoals);
        }
        System.out.println("[host] ticked " + n + ", game time " + level.getGameTime());
    }

    public Entity spawn(String id, Vec3 p) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id));
        if (type == null) throw new IllegalArgumentException("no entity type " + id);
        Entity e = type.create(level);
        e.moveTo(p.x, p.y, p.z, 0, 0);
        level.addFreshEntity(e);
        System.out.println("[host] spawned " + describe(e));
        return e;
    }

    private void hold(String[] a) {
        EquipmentSlot slot = a[0].equals("head") ? EquipmentSlot.HEAD : a[1].equals("off") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
        int i = a[0].equals("head") ? 1 : 2;
        ItemStack stack = a[i].equals("empty") ? ItemStack.EMPTY : stack(a[i], a.length > i + 1 ? Integer.parseInt(a[i + 1]) : 1);
        player.setItemSlot(slot, stack);
        System.out.println("[host] " + slot.getName() + ": " + describe(stack));
    }

    private static ItemStack stack(String id, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return new ItemStack(item, count);
    }

    private void setBlock(String[] a) {
        BlockPos p = blockPos(a, 1);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[4]));
        if (block == null) throw new IllegalArgumentException("no block " + a[4]);
        BlockState state = block.defaultBlockState();
        for (int i = 5; i < a.length; i++) {
            if (!a[i].contains("=")) state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.byName(a[i]));
            else state = with(state, block.getStateDefinition().getProperty(a[i].split("=")[0]), a[i].split("=")[1]);
        }
        level.setBlockAndUpdate(p, state);
        System.out.println("[host] set " + p.toShortString() + " to " + level.getBlockState(p));
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        if (property == null) throw new IllegalArgumentException("no such property on " + state);
        return state.setValue(property, property.getValue(value).orElseThrow(() -> new IllegalArgumentException("bad value " + value)));
    }

    /** Prints the saved data, or sets one key of it and loads it back, as /data merge entity (A.B: nested; #M: UUID of entity M). */
    private void data(String[] a) {
        Entity e = entity(a[1]);
        CompoundTag tag = e.saveWithoutId(new CompoundTag());
        if (a.length > 3) {
            String[] path = a[2].replaceAll("#(\\d+)", "@$1").split("\\.");
            CompoundTag at = tag;
            for (int i = 0; i < path.length - 1; i++) {
                if (!at.contains(uuidOf(path[i]))) at.put(uuidOf(path[i]), new CompoundTag());
                at = at.getCompound(uuidOf(path[i]));
            }
            String key = uuidOf(path[path.length - 1]), v = uuidOf(a[3].replaceAll("^#", "@"));
            if (v.matches("-?\\d+")) at.putInt(key, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) at.putBoolean(key, Boolean.parseBoolean(v));
            else if (v.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) at.putUUID(key, UUID.fromString(v));
            else at.putString(key, v);
            e.load(tag);
            System.out.println("[host] " + describe(e) + ": " + a[2] + " = " + a[3]);
        } else {
            System.out.println("[data] " + tag);
        }
    }

    private String uuidOf(String s) {
        return s.startsWith("@") ? entity(s.substring(1)).getUUID().toString() : s;
    }

    /** Puts an item stack into the first empty slot of the container block entity at a position, as a hopper would. */
    private void put(String[] a) {
        BlockPos p = blockPos(a, 1);
        if (!(level.getBlockEntity(p) instanceof Container c)) throw new IllegalArgumentException("no container at " + p.toShortString());
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (c.getItem(i).isEmpty()) {
                c.setItem(i, stack(a[4], a.length > 5 ? Integer.parseInt(a[5]) : 1));
                c.setChanged();
                System.out.println("[host] put " + describe(c.getItem(i)) + " into slot " + i + " at " + p.toShortString());
                return;
            }
        }
        System.out.println("[host] container at " + p.toShortString() + " is full");
    }

    private void watch(String[] a) {
        if (a[1].equals("none")) watched.clear();
        for (int i = 1; i < a.length && !a[1].equals("none"); i++) watched.put((Mob) entity(a[i]), new LinkedHashSet<>());
        System.out.println("[host] watching the goals of " + watched.keySet().stream().map(m -> "#" + m.getId()).toList());
    }

    /** Prints the goals of a watched mob that started (+) or stopped (-) this tick. */
    private void watchGoals(Mob mob, Set<String> before) {
        Set<String> now = new LinkedHashSet<>();
        mob.goalSelector.getRunningGoals().forEach(w -> now.add(w.getGoal().getClass().getSimpleName()));
        for (String g : now) if (!before.contains(g)) System.out.println("[goal] " + level.getGameTime() + " #" + mob.getId() + " +" + g);
        for (String g : before) if (!now.contains(g)) System.out.println("[goal] " + level.getGameTime() + " #" + mob.getId() + " -" + g);
        before.clear();
        before.addAll(now);
    }

    private void use(String[] a) {
        InteractionHand hand = a[a.length - 1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (a[1].equals("entity")) {
            Entity target = entity(a[2]);
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                System.out.println("[host] interaction canceled");
                return;
            }
            InteractionResult result = player.interactOn(target, hand);
            System.out.println("[host] right-click " + describe(target) + ": " + result);
        } else {
            BlockPos p = blockPos(a, 2);
            Direction face = a.length > 5 && !a[5].equals("off") ? Direction.byName(a[5]) : Direction.UP;
            // the client fires the event first (its sounds play there), then the server
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(localPlayer, hand, p, face));
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, p, face);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                System.out.println("[host] right-click on block canceled");
                return;
            }
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(p), face, p, false);
            ItemStack held = player.getItemInHand(hand);
            BlockState state = level.getBlockState(p);
            InteractionResult result = InteractionResult.PASS;
            // Only the block's useItemOn step runs here. The server's game mode skips the block
            // when the player sneaks with an item in either hand. When that step passes to the
            // default interaction in the main hand, it falls back to the block's useWithoutItem.
            if (!state.isAir()) result = state.useItemOn(held, level, player, hand, hit);
            if (!result.consumesAction() && !held.isEmpty()) result = held.useOn(new UseOnContext(player, hand, hit));
            System.out.println("[host] right-click block " + p.toShortString() + ": " + result);
        }
    }

    private void breakBlock(BlockPos p) {
        BlockState state = level.getBlockState(p);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, p, state, player)).isCanceled()) {
            System.out.println("[host] breaking canceled");
            return;
        }
        // Drops here depend only on creative mode. The server's game mode also withholds them when
        // the block needs a tool the player lacks.
        level.destroyBlock(p, !player.isCreative(), player);
        System.out.println("[host] broke " + state + " at " + p.toShortString());
    }

    private void hit(Entity target, float amount) {
        // Damage goes straight to hurt with the given amount here. So neither Player.attack's
        // weapon damage and attack-strength scaling nor NeoForge's AttackEntityEvent applies.
        boolean hurt = target.hurt(level.damageSources().playerAttack(player), amount);
        String health = target instanceof LivingEntity l ? ", health " + l.getHealth() : "";
        System.out.println("[host] hit " + describe(target) + " for " + amount + ": " + (hurt ? "hurt" : "hurt() returned false") + health + (target.isRemoved() ? ", removed" : ""));
    }

    private void saveLoad(Entity e) {
        CompoundTag saved = e.saveWithoutId(new CompoundTag());
        Entity fresh = e.getType().create(level);
        fresh.load(saved);
        CompoundTag again = fresh.saveWithoutId(new CompoundTag());
        System.out.println("[saved] " + saved);
        System.out.println("[loaded] " + again);
        System.out.println("[host] loaded copy equals saved data: " + saved.equals(again));
    }

    private void inventory() {
        System.out.println("[inventory] main hand: " + describe(player.getMainHandItem()));
        System.out.println("[inventory] off hand: " + describe(player.getOffhandItem()));
        System.out.println("[inventory] head: " + describe(player.getItemBySlot(EquipmentSlot.HEAD)));
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty()) System.out.println("[inventory] slot " + i + ": " + describe(s));
        }
    }

    private void tooltip() {
        ItemStack stack = player.getMainHandItem();
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(level), lines, TooltipFlag.NORMAL);
        lines.forEach(c -> System.out.println("[tooltip] " + c.getString()));
    }

    /** Reads the written book in the main (else off) hand: its pages, and the command a link on a page runs. */
    private void read() {
        ItemStack book = player.getMainHandItem().has(DataComponents.WRITTEN_BOOK_CONTENT) ? player.getMainHandItem() : player.getOffhandItem();
        WrittenBookContent content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) throw new IllegalArgumentException("no written book with pages in hand");
        List<Component> pages = content.getPages(false);
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("[book] page " + (i + 1) + ": " + pages.get(i).getString().replaceAll("\u00a7.", "").replace("\n", " / "));
            for (Component part : pages.get(i).getSiblings()) {
                ClickEvent click = part.getStyle().getClickEvent();
                if (click != null) System.out.println("[book] page " + (i + 1) + " link \"" + part.getString() + "\" runs " + click.getValue());
            }
        }
    }

    private void tab() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList()) {
            ResourceLocation key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            if (key == null || !modIds.contains(key.getNamespace())) continue;
            System.out.println("[tab] " + key + " \"" + tab.getDisplayName().getString() + "\"");
            for (ItemStack s : tab.buildContents()) System.out.println("[tab]   " + BuiltInRegistries.ITEM.getKey(s.getItem()));
        }
    }

    /** Keeps a client copy of each server entity: created once, then position and synced data follow the server. */
    void syncClient() {
        for (Entity e : level.getAllEntities()) {
            Entity copy = e == player ? localPlayer : clientCopies.get(e.getId());
            if (copy == null) {
                copy = e.getType().create(clientLevel);
                copy.setId(e.getId());
                copy.setUUID(e.getUUID());
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                clientCopies.put(e.getId(), copy);
                clientLevel.addFreshEntity(copy);
            }
            copy.setPos(e.getX(), e.getY(), e.getZ());
            copy.setYRot(e.getYRot());
            copy.setXRot(e.getXRot());
            copy.setYHeadRot(e.getYHeadRot());
            copy.setCustomName(e.getCustomName());
            var values = e.getEntityData().packDirty(); // changed since the last sync, as the server sends them
            if (values != null) copy.getEntityData().assignValues(values);
            if (e instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    livingCopy.setItemSlot(slot, living.getItemBySlot(slot).copy());
                }
            }
        }
        clientCopies.entrySet().removeIf(en -> {
            Entity server = level.getEntity(en.getKey());
            if (server != null && !server.isRemoved()) return false;
            en.getValue().discard();
            return true;
        });
    }

    public Entity clientCopy(Entity e) {
        return e == player ? localPlayer : clientCopies.get(e.getId());
    }

    public Entity entity(String id) {
        Entity e = level.getEntity(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity with id " + id);
        return e;
    }

    private static Vec3 pos(String[] a, int i) {
        return new Vec3(Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private static BlockPos blockPos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    static String fmt(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.x, v.y, v.z);
    }

    public static String describe(Entity e) {
        return "#" + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " \"" + e.getName().getString() + "\" at " + fmt(e.position());
    }

    public static String describe(ItemStack s) {
        if (s.isEmpty()) return "empty";
        return s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()) + (s.getComponentsPatch().isEmpty() ? "" : " " + s.getComponentsPatch());
    }
}
