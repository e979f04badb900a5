/*
 * Builds the pages of a written book describing one pop, from its identity, needs, relationships,
 * favourites, goals, interaction ledger, current states and last-seen times. generateDiaryContent
 * reads the pop's own fields and the static PopStateHandler, PopFavourHandler, PopGoalHandler and
 * PopInteractionHandler methods. It fills fixed sections directly with StringBuilders and
 * Minecraft § formatting codes. Variable-length lists go to addLinesToPages, which splits them
 * into continuation pages. Pages are added strictly in order, so the order of sections in the code
 * is the order of pages in the book.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.WrittenBookContent;

import org.codehaus.plexus.util.StringUtils;

public class PopWriteDiaryHandler {

    /**
     * Each section resets the shared StringBuilder after its page is added, so text never carries
     * over into the next page. The first page alone gets a clickable update button; every other
     * page is plain literal text.
     */
    public static WrittenBookContent generateDiaryContent(PopFigure pop) {
        List<Filterable<Component>> pages = new ArrayList<>();
        // Construct Page 1 (Identity)
        StringBuilder sb = new StringBuilder();
        // Get Name
        String popName = pop.getName().getString();
        // Both checks are kept so a pop flagged as custom-named but with a null name falls back to
        // its base name instead of throwing.
        if (pop.hasCustomName() && pop.getCustomName() != null) {
            popName = pop.getCustomName().getString();
        }
        // Every coloured or styled run ends with §r so the style does not bleed into the following
        // text.
        sb.append("§n" + popName).append("'s Diary§r\n\n");

        // Trait
        sb.append("§lTrait:§r\n");
        // The enum name is lowercased and then its first letter capitalised, so a value such as
        // MISERABLE is shown as "Miserable".
        String trait = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(PopStateHandler.getTrait(pop).toString()));
        // Define which colour for which trait
        String color = "§e";
        if(PopStateHandler.getTrait(pop) == PopFigure.TRAIT.PLAYFUL) color = "§2";
        if(PopStateHandler.getTrait(pop) == PopFigure.TRAIT.HAPPY) color = "§9";
        if(PopStateHandler.getTrait(pop) == PopFigure.TRAIT.MISERABLE) color = "§c";
        sb.append("I am usually ").append(color).append(trait).append("§r\n\n");
        
        // Social Bias
        sb.append("§lSocial Bias:§r\n");
        // Any bias other than FRIENDLY or NERVOUS, including values added later, gets the neutral
        // text.
        if(PopStateHandler.getSocialBias(pop) == PopFigure.SOCIAL_BIAS.FRIENDLY) {
            sb.append("I am §2friendly§r\nI like meeting new players\n\n"); 
        }
        else if(PopStateHandler.getSocialBias(pop) == PopFigure.SOCIAL_BIAS.NERVOUS) {
            sb.append("I am §cnervous§r\nI don't like meeting new players\n\n");
        }
        else {
            sb.append("I am §bneutral§r\nI don't mind meeting new players\n\n");
        }

        // The pop's UUID is put in the command so the click identifies this particular pop.
        String command = "/popdiary update " + pop.getUUID().toString(); 
        Component refreshButton = Component.literal("[ Update Diary ]")
        .withStyle(style -> style
                .withColor(ChatFormatting.BLUE)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                    Component.literal("Update data (must be close to Pop)"))));

        // The button is appended to the page text as one component, so it appears after the Social
        // Bias section at the bottom of page one.
        Component page1Component = Component.literal(sb.toString()).append(refreshButton);
        pages.add(Filterable.passThrough(page1Component));
        
        sb = new StringBuilder();
        // Page 2 (Temperament & Needs)
        sb.append("§lTemperament:§r\n");
        // The final else covers every temperament that is neither KIND nor NASTY.
        if(PopStateHandler.getTemperament(pop) == PopFigure.TEMPERAMENT.KIND)   sb.append("I try to be §2kind§r. I'm well cared for\n\n");
        else if(PopStateHandler.getTemperament(pop) == PopFigure.TEMPERAMENT.NASTY)  sb.append("I don't want to be nice. I'm §cbadly treated§r\n\n");
        else    sb.append("I'm not kind or nasty, just an §9average§r pop\n\n");
            
        // Mood
        sb.append("§lMood:§r\n");
        // Green is the default for moods not listed; HELPFUL and PLAYFUL set the same colour
        // explicitly.
        color = "§2";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.HELPFUL) color = "§2";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.PLAYFUL) color = "§2";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.HAPPY) color = "§9";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.BORED) color = "§d";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.FRUSTRATED) color = "§6";
        if(PopStateHandler.getMood(pop) == PopFigure.MOOD.ANGRY) color = "§c";
        // The mood name is only lowercased, not capitalised, because it sits in the middle of a
        // sentence.
        sb.append("Right now, I am feeling ").append(color).append(PopStateHandler.getMood(pop).toString().toLowerCase()).append("§r\n\n");

        // Hunger
        sb.append("§lHunger:§r\n");
        // The else-if chain means the first true check wins, so overfed is reported before any
        // hunger level, and a pop that is both starving and hungry reads as starving.
        if(PopStateHandler.isOverFed(pop))   sb.append("My tummy §dhurts§r\n\n");
        else if(PopStateHandler.isStarving(pop))   sb.append("I am §cstarving§r!\n\n");
        else if(PopStateHandler.isReallyHungry(pop))   sb.append("I am §6really hungry§r\n\n");
        else if(PopStateHandler.isHungry(pop))   sb.append("I am a little bit §9hungry§r\n\n");
        else sb.append("My tummy is §2full§r\n\n");
        
        // Energy
        sb.append("§lEnergy:§r\n");
        // As with hunger, exhaustion is checked from most to least severe and before the wired
        // state, so only one energy line is ever written.
        if(PopStateHandler.isExhausted(pop))   sb.append("I am completely §cexhausted§r.\n\n");
        else if(PopStateHandler.isReallyTired(pop))  sb.append("I am feeling §6really sleepy§r\n\n");
        else if(PopStateHandler.isTired(pop))  sb.append("I am feeling a §9little sleepy§r\n\n");
        else if(PopStateHandler.isWired(pop))   sb.append("I have §dso much energy§r!\n\n");
        else sb.append("I feel §2rested§r\n\n");
        pages.add(Filterable.passThrough(Component.literal(sb.toString())));
                
        //Page 3 (Social)
        sb = new StringBuilder();

        // --- People Section ---
        sb.append("§lOwner:§r\n");
        // An owner is only named when the UUID and name are both present, the name is non-empty
        // and it is not the "Unknown Player" placeholder; anything else gets the no-owner line.
        if (pop.ownerUUID != null && pop.ownerName != null && !pop.ownerName.isEmpty() && !pop.ownerName.equals("Unknown Player")) {
            sb.append("My owner is §9").append(pop.ownerName).append("§r\n\n");
        } else {
            sb.append("For some reason I don't have an owner.\n\n");
        }

        sb.append("§lFavourite Player:§r\n");
        // A null UUID means no favourite player, which gives the "yet" line instead of a name
        // lookup.
        UUID favouritePlayerUUID = PopFavourHandler.getFavouritePlayerUUID(pop);
        if (favouritePlayerUUID != null) {
            String favouritePlayerName = PopFavourHandler.getKnownPlayerName(pop, favouritePlayerUUID);
            sb.append("My favourite player is:\n §9").append(favouritePlayerName).append("§r\n\n");
        } else {
            sb.append("I don't have a favourite player yet\n\n");
        }

        sb.append("§lBest Friend:§r\n");
        UUID bestFriendUUID = PopFavourHandler.getBestFriendUUID(pop);
        if (bestFriendUUID != null) {
            String bfName = PopFavourHandler.getKnownPopName(pop, bestFriendUUID);
            sb.append("My best friend is:\n §9").append(bfName).append("§r\n\n");
        } else {
            sb.append("I don't have a best friend yet\n\n");
        }
        pages.add(Filterable.passThrough(Component.literal(sb.toString())));

        //Page 4 (favourites)
        sb = new StringBuilder();

        // Fav Food
        sb.append("§lFavourite Food:§r\n");
        // Favourite food is hidden until discovered, so the page shows a prompt instead of the
        // food name.
        if(PopFavourHandler.isFavouriteFoodDiscovered(pop)) {
            sb.append("My absolute favourite food to eat is §2")
              .append(PopFavourHandler.getFavouriteFood(pop, true)).append("§r\n\n");
        }
        else {
            sb.append("I still don't know what my favourite food is.\nI need to try more things\n\n");
        }
        
        // --- Items Section ---
        sb.append("§lFavourite Item:§r\n");
        if(PopFavourHandler.isFavouriteItemDiscovered(pop)) {
            sb.append("The favourite thing in the whole world is a §2")
              .append(PopFavourHandler.getFavouriteItem(pop, true)).append("§r\n\n");
        }
        else {
            sb.append("I wonder what my favourite toy will be? I can't wait to play with different things\n\n");
        }
        pages.add(Filterable.passThrough(Component.literal(sb.toString())));

        // --- People I Know ---
        List<String> favourLines = new ArrayList<>();
        // An empty map still yields one placeholder line, so addLinesToPages always produces at
        // least one page for this section.
        if(pop.playerFavourMap.isEmpty()) {
            favourLines.add("I haven't met anyone yet...");
        } 
        else {
            // Each known player adds two lines, the name and its favour status, so one page holds
            // six players.
            for(Map.Entry<UUID, Integer> entry : pop.playerFavourMap.entrySet()) {
                String name = PopFavourHandler.getKnownPlayerName(pop, entry.getKey());
                PopFigure.FAVOUR favStatus = PopFavourHandler.getFavourStatus(pop, entry.getKey());
                String status = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(favStatus.toString()));
                favourLines.add(name + ":");
                favourLines.add("- " + status);
            }
        }
        // Iteration follows the map's own order, so the order of people in the book is whatever
        // the map yields.
        addLinesToPages(pages, "§lPeople I Know:§r", favourLines);

        // --- Pops I Know ---
        List<String> popFavourLines = new ArrayList<>();
        if(pop.popFavourMap.isEmpty()) {
            popFavourLines.add("I haven't met any pops yet...");
        } 
        else {
            for(Map.Entry<UUID, Integer> entry : pop.popFavourMap.entrySet()) {
                String name = PopFavourHandler.getKnownPopName(pop, entry.getKey());
                PopFigure.FAVOUR favStatus = PopFavourHandler.getPopFavourStatus(pop, entry.getKey());
                String status = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(favStatus.toString()));
                popFavourLines.add(name + ":");
                popFavourLines.add("- " + status);
            }
        }
        addLinesToPages(pages, "§lPops I Know:§r", popFavourLines);

        // Goals page
        sb = new StringBuilder("§lWhat I'm doing:§r\n\n");
        // Underscores become spaces before lowercasing and capitalising, so a value like GO_HOME
        // would read "Go home".
        String action = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(StringUtils.replace(PopGoalHandler.getCurrentAction(pop), "_", " ")));
        sb.append("Action:\n§9").append(action).append("§r\n\n");
        String goal = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(StringUtils.replace(PopGoalHandler.getCurrentGoal(pop), "_", " ")));
        sb.append("Goal:\n§9").append(goal).append("§r\n\n");
        String socialAction = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(StringUtils.replace(PopGoalHandler.getCurrentSocialAction(pop).toString(), "_", " ")));
        sb.append("Social Action:\n§9").append(socialAction).append("§r\n\n");
        
        // "Nobody" is shown when there is no current social target; a target is resolved through
        // the player-name lookup.
        String sTargetName = "Nobody";
        if(PopGoalHandler.getCurrentSocialTarget(pop) != null) {
            sTargetName = PopFavourHandler.getKnownPlayerName(pop, PopGoalHandler.getCurrentSocialTarget(pop));
        }
        sb.append("Social Target:\n§9").append(sTargetName).append("§r");
        pages.add(Filterable.passThrough(Component.literal(sb.toString())));

        // Interaction Ledger pages
        int lineWidth = 20; // How wide the column for numbers is
        List<String> goodStatsLines = new ArrayList<>();
        List<String> badStatsLines = new ArrayList<>();
        // Gather Stats
        for(PopInteractionHandler.INTERACTION_STATS stat : PopInteractionHandler.INTERACTION_STATS.values()) {
            int val = PopInteractionHandler.getInteractionLedgerStat(pop, stat);
            String statString = StringUtils.capitalizeFirstLetter(StringUtils.lowerCase(StringUtils.replace(stat.toString(), "_", " ")));
            // Alignment logic
            int valLength = String.valueOf(val).length();
            int spaces = lineWidth - valLength;
            String valueLine = " ".repeat(spaces) + "x" + val;
            // Stats of zero or less are left out, so a pop with no good or bad interactions gets
            // no page for that list at all.
            if(val > 0) {
                // Each positive stat goes to exactly one of the two lists, depending on how
                // isGoodInteraction classes it.
                if(PopInteractionHandler.isGoodInteraction(stat)) {
                    goodStatsLines.add(statString + ":");
                    goodStatsLines.add(valueLine);
                }
                else { 
                    badStatsLines.add(statString + ":");
                    badStatsLines.add(valueLine);
                }
            }
        }
        addLinesToPages(pages, "§lGood Memories:§r", goodStatsLines);
        addLinesToPages(pages, "§lBad Memories:§r", badStatsLines);

        // Current States pages
        List<String> statusLines = new ArrayList<>();
        String statusPageTitle = "§lMy current states:§r";
        // Shared coloured strings keep every Yes and No in the states list the same.
        String yes = "§2Yes§r";
        String no = "§cNo§r";
        statusLines.add("Dead: " + (PopStateHandler.isIncapacitated(pop) ? yes:no));
        statusLines.add("Inanimate: " + (PopStateHandler.isInanimate(pop) ? yes:no));
        statusLines.add("Hurt: " + (PopStateHandler.isHurt(pop) ? yes:no));
        statusLines.add("Sleeping: " + (PopStateHandler.isSleeping(pop) ? yes:no));
        statusLines.add("Passed Out: " + (PopStateHandler.isPassedOut(pop) ? yes:no));
        statusLines.add("Dancing: " + (PopStateHandler.isDancing(pop) ? yes:no));
        statusLines.add("Sitting: " + (PopStateHandler.isSitting(pop) ? yes:no));
        statusLines.add("Forced Sitting: " + (PopStateHandler.isForcedSitting(pop) ? yes:no));
        statusLines.add("Eating: " + (PopStateHandler.isEating(pop) ? yes:no));
        statusLines.add("Vomiting: " + (PopStateHandler.isVomiting(pop) ? yes:no));
        statusLines.add("Crying: " + (PopStateHandler.isCrying(pop) ? yes:no));
        statusLines.add("Tantrum: " + (PopStateHandler.isTantrum(pop) ? yes:no));
        statusLines.add("Swimming: " + (PopStateHandler.isSwimming(pop) ? yes:no));
        statusLines.add("Wants Uppies: " + (PopStateHandler.wantsUppies(pop) ? yes:no));
        statusLines.add("Offering Gift: " + (PopStateHandler.isOfferingGift(pop) ? yes:no));
        statusLines.add("Attacking: " + (PopStateHandler.isAttacking(pop) ? yes:no));
        statusLines.add("Fleeing: " + (PopStateHandler.isFleeing(pop) ? yes:no));
        statusLines.add("Staring: " + (PopStateHandler.isStaring(pop) ? yes:no));
        statusLines.add("Greeting: " + (PopStateHandler.isGreeting(pop) ? yes:no));
        statusLines.add("Gathering: " + (PopStateHandler.isGathering(pop) ? yes:no));
        // The last two flags come from PopInteractionHandler rather than PopStateHandler, unlike
        // the states above them.
        statusLines.add("Bored: " + (PopInteractionHandler.isBored(pop) ? yes:no));
        statusLines.add("Lonely: " + (PopInteractionHandler.isLonely(pop) ? yes:no));
        
        addLinesToPages(pages, statusPageTitle, statusLines);

        // Last Seen pages
        List<String> seenLines = new ArrayList<>();
        // Unlike the favour lists there is no placeholder line here, so an empty map produces no
        // Last Seen page.
        for(Map.Entry<UUID, Long> entry : pop.playerSeenMap.entrySet()) {
            String pName = PopFavourHandler.getKnownPlayerName(pop, entry.getKey());
            // The stored value is the game time when the player was last seen; subtracting it from
            // the current game time gives elapsed ticks, which are then converted to seconds.
            int secs = PopFigure.ticks2Seconds(pop.level().getGameTime() - entry.getValue());
            seenLines.add(pName + ":");
            seenLines.add(" -> " + secs + "s ago");
        }
        addLinesToPages(pages, "§lLast Seen:§r", seenLines);


        // The title uses the custom name when present, while the author field is always the base
        // name. Generation 0 and the false flag are passed as constants.
        return new WrittenBookContent(
        Filterable.passThrough(popName + "'s Diary"), 
        pop.getName().getString(), 
        0, 
        pages, 
        false);
    }

    /**
     * Writes the title at the top of every page it creates and appends the given lines, starting a
     * new page once a page reaches its line limit.
     */
    private static void addLinesToPages(List<Filterable<Component>> pages, String title, List<String> lines) {
        StringBuilder currentPage = new StringBuilder(title + "\n");
        // Starts at 2 so the title counts as two lines. Each page then holds 12 body lines: after
        // the twelfth line the count reaches 14 and the page is flushed. Because 12 is even,
        // two-line entries are never split across pages.
        int lineCount = 2; 
        
        for(String line : lines) {
            currentPage.append(line).append("\n");
            lineCount++;
            
            if(lineCount >= 14) { // page is full, start a continuation page
                pages.add(Filterable.passThrough(Component.literal(currentPage.toString())));
                // Continuation pages repeat the title with a "(Cont...):" marker and reset the
                // count to 2, so they also hold 12 lines. For example, the 22 state lines fill one
                // page of 12 and a second of 10.
                currentPage = new StringBuilder(title + "\n(Cont...):\n");
                lineCount = 2;
            }
        }
        // A pending page is added only if it holds at least one line. An empty list, or one whose
        // length is an exact multiple of 12, therefore adds no trailing empty page.
        if(lineCount > 2) {
            pages.add(Filterable.passThrough(Component.literal(currentPage.toString())));
        }
    }
}
