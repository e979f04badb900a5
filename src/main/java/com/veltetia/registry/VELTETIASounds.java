/*
 * Declares the mod's sound events and hands them to NeoForge's deferred registration under the
 * "veltetia" namespace. Each public holder is created when the class loads, with a supplier that
 * builds its SoundEvent later. No SoundEvent exists until register has attached SOUNDS to the mod
 * event bus and the registry event has fired. Gameplay code reads the holders after that, so
 * register must be called during mod construction, before any holder is resolved.
 */
package com.veltetia.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIASounds {
    /**
     * Collects every holder declared below; the namespace given here becomes the namespace of each
     * registry key, and registering the same name twice on it is rejected.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "veltetia");

    /**
     * Each entry repeats its name in two places: the first string is the registry key and the
     * second is the location the client looks up in the sound definitions, so renaming one without
     * the other splits them. A variable-range event has no fixed hearing distance: it is heard
     * within 16 blocks, scaled up by any volume above 1, so playing it at volume 2 reaches 32
     * blocks.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_RELEASE_SFX = SOUNDS.register(
        "pop_release_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_release_sfx"))
    );
    /**
     * The supplier runs only when the registry event fires, so this holder stays unbound, and
     * cannot be resolved, until then.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_CAPTURE_SFX = SOUNDS.register(
        "pop_capture_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_capture_sfx"))
    );
    /**
     * Holders are public static final, so any class can pass them where a SoundEvent holder is
     * expected, or call get() on them once registration has run.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_REVIVE_SFX = SOUNDS.register(
        "pop_revive_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_revive_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_REPAIR_SFX = SOUNDS.register(
        "pop_repair_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_repair_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_BREAK_SFX = SOUNDS.register(
        "pop_break_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_break_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_EAT_SPECIAL_SFX = SOUNDS.register(
        "pop_eat_special_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_eat_special_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_WRITE_SFX = SOUNDS.register(
        "pop_write_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_write_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_BUNDLE_SFX = SOUNDS.register(
        "pop_bundle_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_bundle_sfx"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_SWITCH_ITEM_SFX = SOUNDS.register(
        "pop_switch_item_sfx", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_switch_item_sfx"))
    );
    /**
     * From here the names drop the _sfx suffix, so the matching sound definition entries must use
     * these names exactly as written, without it.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_HURT = SOUNDS.register(
        "pop_hurt", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_hurt"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_DEATH = SOUNDS.register(
        "pop_death", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_death"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_JUMP = SOUNDS.register(
        "pop_jump", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_jump"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_HIT = SOUNDS.register(
        "pop_hit", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_hit"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_THROW = SOUNDS.register(
        "pop_throw", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_throw"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_THANK = SOUNDS.register(
        "pop_thank", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_thank"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_HAPPY = SOUNDS.register(
        "pop_happy", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_happy"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_GIVE = SOUNDS.register(
        "pop_give", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_give"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_WAKE = SOUNDS.register(
        "pop_wake", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_wake"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_GO_WILD = SOUNDS.register(
        "pop_go_wild", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_go_wild"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_NO = SOUNDS.register(
        "pop_no", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_no"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_ANNOYED = SOUNDS.register(
        "pop_annoyed", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_annoyed"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_CRY = SOUNDS.register(
        "pop_cry", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_cry"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_TANTRUM = SOUNDS.register(
        "pop_tantrum", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_tantrum"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_WANTS_UPPIES = SOUNDS.register(
        "pop_wants_uppies", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_wants_uppies"))
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_VOMIT = SOUNDS.register(
        "pop_vomit", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_vomit"))
    );
    /**
     * New sounds follow this same pattern; names must stay lowercase, because building the
     * location rejects upper-case letters and other characters outside its allowed set.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_PASS_OUT = SOUNDS.register(
        "pop_pass_out", 
        () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("veltetia", "pop_pass_out"))
    );

    /**
     * Attaches the deferred register to the given mod bus so its registration listener runs;
     * attaching it to a second bus is refused, and never calling this leaves every holder above
     * unbound.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
