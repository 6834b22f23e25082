/*
 * Checks that DbHelper stores and returns recent topics and analytics events, and that its delete
 * methods empty each table again. Each test writes rows, reads them back, clears the table and
 * reads once more, on Robolectric's application context.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivonia.professionalSpanish.db.AnalyticsData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.RecentTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The stored lists that recent topics and analytics rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own helper.
     */
    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void recentTopicsAreWrittenReadBackInOrderAndCleared() {
        RecentTopic asthma = topic("Asma", "T0201", "Neumología"), hypertension = topic("Hipertensión arterial", "T0101", "Cardiología");
        db.insertIntoRecentTopic(asthma);
        db.insertIntoRecentTopic(hypertension);
        // The expected list follows insertion order, asthma before hypertension, so this also
        // checks the order rows come back in.
        assertEquals(Arrays.asList(asthma, hypertension), db.getRecentTopicData());
        db.deleteRecentList();
        assertTrue(db.getRecentTopicData().isEmpty());
    }

    @Test
    public void analyticsEventIsWrittenReadBackAndCleared() {
        AnalyticsData event = new AnalyticsData();
        event.setEventName("MedicalTopic_View");
        event.setEventParamTitle("Asma");
        event.setEventParamType("topic");
        event.setEventParamId("T0201");
        db.insertEvent(event);
        List<AnalyticsData> read = db.getAnalyticDatas();
        assertEquals(1, read.size());
        // Packs the four read fields into one list, so a failure shows every field side by side in
        // a single message.
        assertEquals(Arrays.asList("MedicalTopic_View", "Asma", "topic", "T0201"), Arrays.asList(read.get(0).getEventName(),
                read.get(0).getEventParamTitle(), read.get(0).getEventParamType(), read.get(0).getEventParamId()));
        db.deleteEventTable();
        assertTrue(db.getAnalyticDatas().isEmpty());
    }

    private static RecentTopic topic(String name, String id, String section) {
        RecentTopic topic = new RecentTopic();
        topic.setTopicName(name);
        topic.setTopicID(id);
        topic.setSectionName(section);
        // The chapter is built from the name, e.g. "Asma (capítulo)", so the two topics differ in
        // every field.
        topic.setChapterName(name + " (capítulo)");
        return topic;
    }
}
