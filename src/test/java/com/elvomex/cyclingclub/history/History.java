package com.elvomex.cyclingclub.history;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.pelrora.cyclingclub.myhome.HistoryandNoteActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.elvomex.cyclingclub.AppTestSupport.home;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;

/** For the history and notebook tests: workouts as the tracking service stores them, and the way there. */
public final class History {

    public static final int WALK = 1, RUN = 2, RIDE = 3;

    private History() {
    }

    /** The statistics screen, from the main screen's statistics-and-notes button. */
    public static HistoryandNoteActivity statistics(MainActivity1 main) throws Exception {
        home(main).getView().findViewById(R.id.jishiben_btn).performClick();
        return open(nextStarted(main));
    }

    /** A day, n days ago, at hour:minute. */
    public static Calendar at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String day(Calendar c) {
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * A workout of the type from start, as the tracking service records it: a trajectory row when
     * it starts, one halfway and one at the end (each moving row with half the distance and kcal,
     * the cadence and the speed), a row standing still a minute later, and the workout's summary.
     */
    public static ExerciseDataBean workout(int type, Calendar start, int minutes, double metres,
            double kcal, int cadence, String address) {
        String member = User.getUser().getMember_no();
        double lat = 22.5400, lng = 113.9500;
        for (int i = 0; i <= 2; i++) {
            row(member, type, start, minutes * i / 2, lat, lng + 0.01 * i, i == 0 ? 0 : metres / 2,
                    i == 0 ? 0 : kcal / 2, i == 0 ? 0 : cadence, address);
        }
        row(member, 0, start, minutes + 1, lat, lng + 0.02, 0, 0, 0, address);
        ExerciseDataBean summary = new ExerciseDataBean();
        summary.setDate(day(start));
        summary.setStartTime(String.valueOf(start.getTimeInMillis()));
        summary.setEndTime(String.valueOf(start.getTimeInMillis() + minutes * 60000L));
        summary.setExerciseType(String.valueOf(type));
        summary.setMileage(String.valueOf(metres));
        summary.setCalorie(String.valueOf(kcal));
        summary.setSteps(type == WALK ? String.valueOf((int) (metres / 0.7)) : "0");
        summary.setAvgSpeend(String.valueOf(metres / 1000 / (minutes / 60.0)));
        summary.setAvgStamp(String.valueOf(cadence));
        summary.setAddress(address);
        SQLService.getInstance().editExerciseData(member, summary);
        return summary;
    }

    private static void row(String member, int type, Calendar start, int minute, double lat, double lng,
            double metres, double kcal, int cadence, String address) {
        TrajectoryBean point = new TrajectoryBean();
        point.setTime(start.getTimeInMillis() + minute * 60000L);
        point.setDate(day(start));
        point.setMovementType(type);
        point.setLatitude(lat);
        point.setLongitude(lng);
        point.setDistance(metres);
        point.setCalories(kcal);
        point.setStamp(cadence);
        point.setSpeed(type == 0 ? 0 : 5);
        point.setStep(type == WALK ? (int) (metres / 0.7) : 0);
        point.setAddress(address);
        SQLService.getInstance().editTrajectory(member, point);
    }
}
