/*
 * Tests the chat window filters in two ways: full client runs, where Host.chat feeds messages and
 * frames are read back, and direct calls on EnhancedFilterRule, ChatWindow and ChatFormatter.
 * Before each test the main window is reset and the chat opened, so frames show the window's
 * messages and tabs. A tab's filters are an ordered rule list, and the tests expect the first
 * matching rule to decide between SHOW and HIDE. A rule with a propagation count starts a run that
 * shows the same sender's following messages in its tab until the count runs out.
 */
package de.evrino;

import static de.evrino.chat.filter.FilterAction.HIDE;
import static de.evrino.chat.filter.FilterAction.OFF;
import static de.evrino.chat.filter.FilterAction.SHOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.chat.filter.EnhancedFilterRule;
import de.evrino.chat.filter.FilterAction;
import de.evrino.chat.format.ChatFormatter;
import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;

import java.util.List;

import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 10: tabs and their keyword/exact/regex rules, highlights, sounds and sender propagation. */
class FilterTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
    }

    /** A fresh main window (10,10 320x200, default tabs, no messages), the chat open. */
    @BeforeEach
    void reset() {
        Host.freshMainWindow();
        Host.run("press T");
    }

    static ChatWindow main() { return ChatWindowManager.getInstance().getMainWindow(); }

    /**
     * Builds a rule from a type string (keyword, exact or regex), its value and an action.
     */
    static EnhancedFilterRule rule(String type, String value, FilterAction action) { return new EnhancedFilterRule(type, value, action); }


    /** The message lines drawn from x, without timestamps. */
    static List<String> lines(class_332 frame, int x) {
        // Takes the message texts drawn at the given x that start with a bracket and cuts the
        // 11-character timestamp; x 14 is the main window's lines and 344 is the second window's.
        return frame.texts.stream().filter(t -> t.x() == x && t.text().startsWith("[")).map(t -> t.text().substring(11)).toList();
    }

    @Test
    void defaultTabsSplitOnALeadingSlashAndFlagInactiveTabs() throws Exception {
        // The default tabs send a line that starts with a slash to Commands and every other line
        // to Chat.
        class_332 frame = Host.chat("<Bob> hello", "/warp spawn");
        assertEquals(List.of("<Bob> hello"), lines(frame, 14));
        // The red 0xFFFF3333 dot at 106,14 marks unread lines on Commands; clicking the tab at
        // 80,17 shows them and removes the dot.
        assertTrue(frame.fills.contains(new class_332.Fill(106, 14, 109, 17, 0xFFFF3333)), "dot on Commands");
        frame = Host.run("click 80 17");
        assertEquals(List.of("/warp spawn"), lines(frame, 14));
        assertFalse(frame.fills.stream().anyMatch(f -> f.color() == 0xFFFF3333), "visited");
    }

    @Test
    void aHighlightRuleFillsItsLineAndPlaysItsSound() throws Exception {
        EnhancedFilterRule gold = rule("keyword", "gold", SHOW);
        gold.highlightEnabled = gold.soundEnabled = true;
        gold.highlightColor = "#FFAA00";
        // Inserted at the front so it is checked before the tab's default rules.
        main().getTabs().get(0).getFilters().add(0, gold);
        int mark = Host.client.output.size();
        class_332 frame = Host.chat("<Bob> Gold here");
        assertEquals(List.of("[sound] minecraft:block.note_block.pling"), Host.outputSince(mark));
        // The highlight fills the line's row, y 194 to 204, with #FFAA00 at the window alpha 0xB4.
        assertTrue(frame.fills.contains(new class_332.Fill(12, 194, 328, 204, 0xB4FFAA00)), "opacity 180");
        Host.chat("<Bob> plain");
        // There is still only one output, because the non-matching line plays no sound.
        assertEquals(1, Host.outputSince(mark).size());
    }

    @Test
    void aMessageClaimedByAnotherWindowLeavesTheMainWindow() throws Exception {
        // With the main Chat tab's rules gone, a claim by another window is the only thing that
        // can keep the trade line out of it.
        main().getTabs().get(0).getFilters().clear();
        ChatWindow trades = ChatWindowManager.getInstance().createWindow();
        // The new window's first tab gets a trade keyword as its first rule.
        trades.getTabs().get(0).getFilters().set(0, rule("keyword", "trade", SHOW));
        class_332 frame = Host.chat("<Bob> trade 5 diamonds", "<Bob> hi");
        assertEquals(List.of("<Bob> hi"), lines(frame, 14));
        assertEquals(List.of("<Bob> trade 5 diamonds"), lines(frame, 344), "window at 340,10");
    }

    @Test
    void propagationShowsAndColoursTheSendersNextMessagesWhileItRuns() throws Exception {
        EnhancedFilterRule trade = rule("keyword", "trade", SHOW);
        // Propagation counts every following message, whatever its sender: with 3, the run covers
        // Alice's "other", "one" and "two", so Bob's "one" and "two" show and "three" falls
        // outside.
        trade.propagationCount = 3;
        trade.highlightColor = "#00FF00";
        main().addTab("Trade").getFilters().add(trade);
        // The click at 130,17 selects the new Trade tab so its lines are the ones drawn.
        Host.run("click 130 17");
        class_332 frame = Host.chat("<Bob> trade 5 dia", "<Alice> other", "<Bob> one");
        assertEquals(List.of("<Bob> trade 5 dia", "<Bob> one"), lines(frame, 14), "Bob's, not Alice's");
        // Propagated lines get the rule's colour at alpha 0xCC, in the rows at y 184 and 194.
        assertTrue(frame.fills.containsAll(List.of(new class_332.Fill(12, 184, 328, 194, 0xCC00FF00),
                new class_332.Fill(12, 194, 328, 204, 0xCC00FF00))));
        assertEquals(List.of("<Bob> trade 5 dia", "<Bob> one", "<Bob> two"), lines(Host.chat("<Bob> two"), 14), "the Nth message");
        assertEquals(List.of("<Bob> trade 5 dia"), lines(Host.chat("<Bob> three"), 14), "then it ends");

        // Changing the live rule's count affects the next trigger: with 1, Finn's single following
        // message still shows.
        trade.propagationCount = 1;
        frame = Host.chat("<Finn> trade 1 dia", "<Finn> next");
        assertEquals(List.of("<Bob> trade 5 dia", "<Finn> trade 1 dia", "<Finn> next"), lines(frame, 14), "N = 1");
        assertTrue(frame.fills.contains(new class_332.Fill(12, 194, 328, 204, 0xCC00FF00)));
    }

    @Test
    void rulesMatchByKeywordExactOrRegexNeverOnEmptyOrBadValues() {
        // Keywords match ignoring case, and exact compares the whole message ignoring case, so a
        // mere prefix fails.
        assertTrue(rule("keyword", "GG", SHOW).matches("well, gg all"));
        assertTrue(rule("exact", "Hello World", SHOW).matches("hello world"));
        assertFalse(rule("exact", "hello", SHOW).matches("hello world"));
        // A regex may match anywhere and ignores case, but it sees the whole line including the
        // sender, so ^dia fails on "<Bob> dia".
        assertTrue(rule("regex", "\\d+ dia", SHOW).matches("<Bob> sell 5 DIA now"));
        assertFalse(rule("regex", "^dia", SHOW).matches("<Bob> dia"));
        EnhancedFilterRule bad = rule("regex", "[unclosed", SHOW);
        // A pattern that fails to compile matches nothing, not even its own text, and gives the
        // same answer when asked again.
        assertFalse(bad.matches("[unclosed") || bad.matches("[unclosed"));
        assertFalse(rule("keyword", "", SHOW).matches("anything"));

        EnhancedFilterRule edited = rule("regex", "foo", SHOW);
        assertTrue(edited.matches("foo"));
        edited.value = "bar";   // as the settings screen does
        // The next match uses the new value, so matching does not stick to the pattern built from
        // "foo".
        assertTrue(edited.matches("bar") && !edited.matches("foo"), "an edited regex");
    }

    @Test
    void theFirstMatchingRuleDecidesShowMakesAnAllowListPropagationWins() {
        ChatWindow w = main();
        List<EnhancedFilterRule> chat = w.getTabs().get(0).getFilters();
        chat.add(0, rule("keyword", "spam", HIDE));
        // A HIDE rule at the front hides spam while other lines still show.
        assertFalse(w.shouldShowForTab("<Bob> spam", 0));
        assertTrue(w.shouldShowForTab("<Bob> ham", 0));
        chat.add(0, rule("exact", "<Bob> spam", SHOW));
        assertTrue(w.shouldShowForTab("<Bob> spam", 0), "the first matching rule decides");

        ChatWindow.Tab quiet = w.addTab("Quiet");
        quiet.getFilters().add(rule("keyword", "spam", HIDE));
        quiet.getFilters().add(rule("keyword", "", SHOW));
        // Index 2 is Quiet, after Chat and Commands.
        assertTrue(w.shouldShowForTab("<Bob> ham", 2), "HIDE only (an empty SHOW is none)");
        // The arguments are sender, count, colour and tab index, as in the propagation test below.
        w.addPropagation("Bob", 2, 0, 2);
        assertTrue(w.shouldShowForTab("<Bob> spam", 2), "propagation beats HIDE");
        assertFalse(w.shouldShowForTab("[VIP] Alice: spam", 2));

        chat.add(0, rule("keyword", "ham", OFF));
        // An OFF rule, even one that is first and matches, leaves the line shown.
        assertTrue(w.shouldShowForTab("<Bob> ham", 0), "an OFF rule does not hide");
    }

    @Test
    void propagationCountsDownKeepingTheLongerCountAndNewestColour() {
        ChatWindow w = main();
        // Bob gets two entries on tab 0, with counts 3 and 1, and one on tab 1. After one tick tab
        // 1's is gone and tab 0's remains, and after three ticks none remain, so the colour lookup
        // gives 0.
        w.addPropagation("Bob", 3, 0xCC00FF00, 0);
        w.addPropagation("Bob", 1, 0xCCFF0000, 0);
        w.addPropagation("Bob", 1, 0xCC0000FF, 1);
        assertEquals(0xCCFF0000, w.getPropagationBgColor("Bob"));
        w.tickPropagations();
        assertEquals(List.of(true, false), List.of(w.hasPropagationForTab("Bob", 0), w.hasPropagationForTab("Bob", 1)));
        w.tickPropagations();
        assertTrue(w.hasPropagationForTab("Bob", 0));
        w.tickPropagations();
        assertTrue(w.getPropagationEntries().isEmpty());
        assertEquals(0, w.getPropagationBgColor("Bob"));
    }

    @Test
    void coloursParseFromHexOrCodesBadInputGivesGray() {
        // Six hex digits get full alpha; with eight digits the leading alpha pair is replaced by
        // FF.
        assertEquals(0xFF12AB34, ChatFormatter.parseHexOrCode("#12ab34"));
        assertEquals(0xFFFF0000, ChatFormatter.parseHexOrCode("#80FF0000"));
        // A single Minecraft colour code, bare or after & or §, maps to its standard colour: c
        // red, a green, 9 blue, and E yellow in either case.
        assertEquals(0xFFFF5555, ChatFormatter.parseHexOrCode("c"));
        assertEquals(0xFF55FF55, ChatFormatter.parseHexOrCode("&a"));
        assertEquals(0xFF5555FF, ChatFormatter.parseHexOrCode("\u00a79"));
        assertEquals(0xFFFFFF55, ChatFormatter.parseHexOrCode("E"));
        // Null, empty, bad hex, a colour name, a lone & and an unknown code all fall back to grey
        // 0xFFAAAAAA.
        for (String bad : new String[]{null, "", "#GGGGGG", "#", "red", "&", "z"})
            assertEquals(0xFFAAAAAA, ChatFormatter.parseHexOrCode(bad), String.valueOf(bad));
    }
}
